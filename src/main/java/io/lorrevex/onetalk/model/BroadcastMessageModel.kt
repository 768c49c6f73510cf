package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * One message of a broadcast, numbered by sequence. For "image", "video" and "file" the body is
 * the media URL and the caption is shown beside it; for text the body is the text.
 */
data class BroadcastMessageModel(
    @field:u("sequence") var sequence: Int = 0,
    @field:u("messageType") var messageType: String? = null,
    @field:u("contentBody") var contentBody: String? = null,
    @field:u("contentCaption") var contentCaption: String? = null,
    @field:u("contentFileName") var contentFileName: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sequence)
        parcel.writeString(messageType)
        parcel.writeString(contentBody)
        parcel.writeString(contentCaption)
        parcel.writeString(contentFileName)
    }

    companion object CREATOR : Parcelable.Creator<BroadcastMessageModel> {
        override fun createFromParcel(parcel: Parcel): BroadcastMessageModel = BroadcastMessageModel(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<BroadcastMessageModel?> = arrayOfNulls(size)
    }
}
