/*
 * Holds one broadcast as read from JSON by Jackson through the field annotations, with the aliased
 * JsonProperty. It is Parcelable so it can travel between Android components. writeToParcel and
 * the CREATOR both handle the sixteen constructor fields in the same order and with the same
 * types. A new field must be added to the constructor, the writes and the reads at the same
 * position, or every later value is read into the wrong field.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * One broadcast sent to the organization's contacts. An id of 0 or less marks the loading row of
 * the broadcast history list.
 */
data class BroadcastModel(
    @field:u("id") var id: Long = 0,
    @field:u("name") var name: String? = null,
    @field:u("medium") var medium: String? = null,
    @field:u("status") var status: String? = null,
    @field:u("channelID") var channelID: Long = 0,
    @field:u("channelName") var channelName: String? = null,
    @field:u("templateName") var templateName: String? = null,
    @field:u("templateID") var templateID: Long = 0,
    @field:u("languageCode") var languageCode: String? = null,
    @field:u("totalRecipients") var totalRecipients: Int = 0,
    @field:u("createdByAgentFullName") var createdByAgentFullName: String? = null,
    @field:u("createdByAgentAccountID") var createdByAgentAccountID: Long = 0,
    @field:u("scheduledTime") var scheduledTime: Long = 0,
    @field:u("sentTime") var sentTime: Long = 0,
    @field:u("createdTime") var createdTime: Long = 0,
    @field:u("updatedTime") var updatedTime: Long = 0
) : Parcelable {

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents() = 0

    /**
     * Writes follow the constructor's parameter order, with longs for the IDs and times and an int
     * for the recipient count.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(medium)
        parcel.writeString(status)
        parcel.writeLong(channelID)
        parcel.writeString(channelName)
        parcel.writeString(templateName)
        parcel.writeLong(templateID)
        parcel.writeString(languageCode)
        parcel.writeInt(totalRecipients)
        parcel.writeString(createdByAgentFullName)
        parcel.writeLong(createdByAgentAccountID)
        parcel.writeLong(scheduledTime)
        parcel.writeLong(sentTime)
        parcel.writeLong(createdTime)
        parcel.writeLong(updatedTime)
    }

    companion object CREATOR : Parcelable.Creator<BroadcastModel> {
        /**
         * Reads are positional arguments to the constructor, so their order must match the writes
         * in writeToParcel exactly.
         */
        override fun createFromParcel(parcel: Parcel): BroadcastModel = BroadcastModel(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong()
        )

        /**
         * Gives an array of nulls of the requested size, as Parcelable arrays need.
         */
        override fun newArray(size: Int): Array<BroadcastModel?> = arrayOfNulls(size)
    }
}
