/*
 * Holds one quick reply entry decoded from JSON and moves it to and from an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel mirror each other field by field. Each nullable
 * number gets an int presence flag before its value, while strings go through writeString and
 * readString, which carry null themselves. The argument order in createFromParcel is what matches
 * the write order, so reordering either side shifts every later read.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class QuickReplyItem(
        @field:u("id")
        var id: Int? = null,
        @field:u("ownerType")
        var ownerType: String? = null,
        @field:u("shortcut")
        var shortcut: String? = null,
        @field:u("message")
        var message: String? = null,
        @field:u("messageType")
        var messageType: String? = null,
        @field:u("mediaURL")
        var mediaURL: String? = null,
        @field:u("mediaFilename")
        var mediaFilename: String? = null,
        @field:u("createdTime")
        var createdTime: Long? = null,
        @field:u("updatedTime")
        var updatedTime: Long? = null,
        @field:u("deletedTime")
        var deletedTime: Long? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The id is written as a flag plus a value: id = 7 writes 1 then 7, and a null id writes
        // only 0. When the flag is 0, the reader skips the second readInt.
        id.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeString(ownerType)
        out.writeString(shortcut)
        out.writeString(message)
        out.writeString(messageType)
        out.writeString(mediaURL)
        out.writeString(mediaFilename)
        // Timestamps are Longs, so the value after the flag goes through writeLong. With
        // createdTime = null and updatedTime = 1000, the stream holds 0, then 1, 1000.
        createdTime.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        updatedTime.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
        deletedTime.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickReplyItem> =
                object : Parcelable.Creator<QuickReplyItem> {
                    // Reads in write order: the id flag and value, then the six strings, then the
                    // three timestamp flag/value pairs. Each value is null when its flag is 0.
                    override fun createFromParcel(parcel: Parcel): QuickReplyItem =
                            QuickReplyItem(
                                    if (parcel.readInt() == 0) null else parcel.readInt(),
                                    parcel.readString(),
                                    parcel.readString(),
                                    parcel.readString(),
                                    parcel.readString(),
                                    parcel.readString(),
                                    parcel.readString(),
                                    if (parcel.readInt() == 0) null else parcel.readLong(),
                                    if (parcel.readInt() == 0) null else parcel.readLong(),
                                    if (parcel.readInt() == 0) null else parcel.readLong()
                            )

                    override fun newArray(size: Int): Array<QuickReplyItem?> = arrayOfNulls(size)
                }
    }
}
