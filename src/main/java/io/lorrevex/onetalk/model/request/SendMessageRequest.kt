/*
 * Holds an outgoing chat message: case id, created time, local id, body, type, file name, caption
 * and the local id of the message it replies to. Every field is nullable. Jackson maps it to JSON,
 * and it crosses Android components as a Parcelable. The two nullable numbers are each written
 * with a presence flag, so the reading constructor and writeToParcel must keep the same order and
 * flag scheme.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class SendMessageRequest (
    @JsonProperty("id")
    var id: Int?,

    @JsonProperty("createdTime")
    var createdTime: Long?,

    @JsonProperty("localID")
    var localID: String?,

    @JsonProperty("body")
    var body: String?,

    @JsonProperty("messageType")
    var messageType: String?,

    @JsonProperty("filename")
    var filename: String?,

    @JsonProperty("caption")
    var caption: String?,

    @JsonProperty("replyToLocalID")
    var replyToLocalID: String?,
    ): Parcelable {

    /**
     * Each nullable number is preceded by a flag int. A flag of 0 means null and no value follows.
     * Any other flag means the value follows. Arguments are evaluated left to right, so each flag
     * is read before its value.
     */
    constructor(parcel: Parcel) : this (
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel has no null form for primitive ints and longs, so a flag is written first. For
        // example, id = 5 is written as 1 then 5, and a null id is written as just 0.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        if (createdTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdTime!!)
        }
        // writeString can carry null by itself, so the string fields need no flag.
        parcel.writeString(localID)
        parcel.writeString(body)
        parcel.writeString(messageType)
        parcel.writeString(filename)
        parcel.writeString(caption)
        parcel.writeString(replyToLocalID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendMessageRequest> {
        override fun createFromParcel(parcel: Parcel): SendMessageRequest {
            return SendMessageRequest(parcel)
        }

        override fun newArray(size: Int): Array<SendMessageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
