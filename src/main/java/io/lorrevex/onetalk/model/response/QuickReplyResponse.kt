/*
 * Groups quick replies into a general list and a personal list and carries both across an Android
 * Parcel. Each list is written as a presence flag and a size, then each element as its own flag
 * followed by its QuickReplyItem record. createFromParcel decodes general first, then personal,
 * matching the write order. Item fields are handled by QuickReplyItem, so this class only frames
 * the lists and their null entries.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class QuickReplyResponse(
        @field:u("general")
        val general: List<QuickReplyItem?>? = null,
        @field:u("personal")
        val personal: List<QuickReplyItem?>? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Both the list and its elements may be null, hence two levels of flags. For example,
        // general = [itemA, null] writes 1, 2, 1, itemA's fields, 0.
        general.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { reply ->
                    if (reply == null) {
                        out.writeInt(0)
                    } else {
                        out.writeInt(1)
                        reply.writeToParcel(out, flags)
                    }
                }
            }
        }
        // Written after general with the same layout. A null personal list adds a single 0.
        personal.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { reply ->
                    if (reply == null) {
                        out.writeInt(0)
                    } else {
                        out.writeInt(1)
                        reply.writeToParcel(out, flags)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickReplyResponse> =
                object : Parcelable.Creator<QuickReplyResponse> {
                    override fun createFromParcel(parcel: Parcel): QuickReplyResponse =
                            QuickReplyResponse(
                                    if (parcel.readInt() == 0) {
                                        null
                                    } else {
                                        val count = parcel.readInt()
                                        ArrayList<QuickReplyItem?>(count).apply {
                                            for (i in 0 until count) {
                                                add(
                                                        if (parcel.readInt() == 0) {
                                                            null
                                                        } else {
                                                            QuickReplyItem.CREATOR.createFromParcel(parcel)
                                                        }
                                                )
                                            }
                                        }
                                    },
                                    if (parcel.readInt() == 0) {
                                        null
                                    } else {
                                        val count = parcel.readInt()
                                        ArrayList<QuickReplyItem?>(count).apply {
                                            for (i in 0 until count) {
                                                add(
                                                        if (parcel.readInt() == 0) {
                                                            null
                                                        } else {
                                                            QuickReplyItem.CREATOR.createFromParcel(parcel)
                                                        }
                                                )
                                            }
                                        }
                                    }
                            )

                    override fun newArray(size: Int): Array<QuickReplyResponse?> = arrayOfNulls(size)
                }
    }
}
