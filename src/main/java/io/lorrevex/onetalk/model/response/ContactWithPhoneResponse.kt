/*
 * Holds a list of users with paging totals parsed from JSON and lets it cross Android component
 * boundaries as a Parcelable. Each of the four nullable fields is written after an int presence
 * flag, in the order totalUsers, hasMore, totalPages, users, and CREATOR reads the flags and
 * values in that same order. Adding or reordering a field therefore means changing both sides
 * together. The user list is written as a count followed by each UserModel written inline.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.UserModel

import java.util.ArrayList

data class ContactWithPhoneResponse(
        @field:JsonProperty("totalUsers")
        var totalUsers: Int? = null,
        @field:JsonProperty("hasMore")
        var hasMore: Boolean? = null,
        @field:JsonProperty("totalPages")
        var totalPages: Int? = null,
        @field:JsonProperty("users")
        var users: List<UserModel>? = null
) : Parcelable {

    override fun describeContents() = 0

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (totalUsers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // These are var properties, so Kotlin cannot smart-cast them after the null check, and
            // the !! is needed instead.
            dest.writeInt(totalUsers!!)
        }

        if (hasMore == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // true is written as 1 and false as 0, and the reader treats any nonzero int as true.
            dest.writeInt(hasMore!!.compareTo(false))
        }

        if (totalPages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(totalPages!!)
        }

        if (users == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count comes before the elements; for example, two users produce the flag 1, then
            // 2, then each user's own fields.
            dest.writeInt(users!!.size)
            users!!.forEach {
                // Each user has no flag or type header of its own, so UserModel's writer and its
                // CREATOR must agree on the layout.
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactWithPhoneResponse> =
                object : Parcelable.Creator<ContactWithPhoneResponse> {
                    override fun createFromParcel(source: Parcel): ContactWithPhoneResponse =
                            ContactWithPhoneResponse(
                                    (source.readInt().takeIf { it != 0 }?.let { source.readInt() }),
                                    (source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 }),
                                    (source.readInt().takeIf { it != 0 }?.let { source.readInt() }),
                                    (source.readInt().takeIf { it != 0 }?.let {
                                        val size = source.readInt()
                                        // The ArrayList is created with the read count as its
                                        // capacity before it is filled.
                                        ArrayList<UserModel>(size).apply {
                                            repeat(size) {
                                                add(UserModel.CREATOR.createFromParcel(source))
                                            }
                                        }
                                    }))

                    override fun newArray(size: Int): Array<ContactWithPhoneResponse?> =
                            arrayOfNulls(size)
                }
    }
}
