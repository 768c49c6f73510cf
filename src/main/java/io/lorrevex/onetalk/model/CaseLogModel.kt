/*
 * Holds one logged event as three strings, two int ids and a Long. Jackson fills it from JSON keys
 * of the same names, and it is carried through Android Parcels. Every field defaults to empty or
 * zero, so Kotlin also provides a no-argument constructor.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CaseLogModel(
    @field:u("eventType")
    var eventType: String = "",
    @field:u("text")
    var text: String = "",
    @field:u("triggerBy")
    var triggerBy: String = "",
    @field:u("triggerAgentAccountID")
    var triggerAgentAccountID: Int = 0,
    @field:u("triggerChatbotID")
    var triggerChatbotID: Int = 0,
    @field:u("createdTime")
    var createdTime: Long = 0
) : Parcelable {
    /**
     * Each !! throws NullPointerException if the parcel holds null at that position. writeToParcel
     * cannot write null here because all three string fields are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
    )

    /**
     * The write order is the strings, then the two ints, then the Long. It must stay in step with
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eventType)
        parcel.writeString(text)
        parcel.writeString(triggerBy)
        parcel.writeInt(triggerAgentAccountID)
        parcel.writeInt(triggerChatbotID)
        parcel.writeLong(createdTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseLogModel> {
        override fun createFromParcel(parcel: Parcel): CaseLogModel {
            return CaseLogModel(parcel)
        }

        override fun newArray(size: Int): Array<CaseLogModel?> {
            return arrayOfNulls(size)
        }
    }
}
