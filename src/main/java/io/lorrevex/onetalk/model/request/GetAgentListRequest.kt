/*
 * Agent list query that can be filtered by topic. It is parceled as a presence flag, followed by
 * the topic id when one is set.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class GetAgentListRequest(

    @u("topicID")
    var topicID: Int? = null

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<GetAgentListRequest> {
        override fun createFromParcel(parcel: Parcel): GetAgentListRequest {
            // A 0 flag yields null without reading further. A nonzero flag is followed by the id,
            // so 1 then 7 gives topicID 7.
            return GetAgentListRequest(
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GetAgentListRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Copies the mutable property into a local so the null check smart-casts it to Int for
        // writeInt.
        val topicID = topicID
        if (topicID == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(topicID)
        }
    }

}
