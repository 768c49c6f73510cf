/*
 * Request that moves a case, identified by id and createdTime, to another topic; Jackson uses the
 * annotated names, and the parcel form holds two longs followed by an int.
 */
package io.lorrevex.onetalk.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateCaseTopicRequest(
    @JsonProperty("id") var id: Long = 0,
    @JsonProperty("createdTime") var createdTime: Long = 0,
    @JsonProperty("topicID") var topicID: Int = 0
) : android.os.Parcelable {
    /**
     * The write order id, createdTime, topicID must match the reads in createFromParcel.
     */
    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(createdTime)
        out.writeInt(topicID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<UpdateCaseTopicRequest> {
        override fun createFromParcel(parcel: android.os.Parcel): UpdateCaseTopicRequest {
            // Both leading values are longs, so swapping these two reads would silently exchange
            // id and createdTime with no error.
            return UpdateCaseTopicRequest(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<UpdateCaseTopicRequest?> {
            return arrayOfNulls(size)
        }
    }
}
