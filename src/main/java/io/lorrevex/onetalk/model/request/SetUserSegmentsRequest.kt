/*
 * Request that assigns segment IDs to a user, with a flag to clear them all; Jackson maps it to
 * JSON and Parcelable moves it between Android components. The parcel layout is userID, then the
 * list length, then each ID as a long, then clearAll as an int, and createFromParcel reads them in
 * exactly that order.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class SetUserSegmentsRequest(
    @field:JsonProperty("userID") var userID: String = "",
    @field:JsonProperty("segmentIDs") var segmentIDs: MutableList<Long> = mutableListOf(),
    @field:JsonProperty("clearAll") var clearAll: Boolean = false
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userID)
        // The count goes first so the reader knows how many longs follow; an empty list writes
        // only a zero.
        dest.writeInt(segmentIDs.size)
        segmentIDs.forEach { dest.writeLong(it) }
        // The boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        dest.writeInt(if (clearAll) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SetUserSegmentsRequest> {
        /**
         * userID is non-null, so if readString returns null the !! assertion throws a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): SetUserSegmentsRequest =
            SetUserSegmentsRequest(
                parcel.readString()!!,
                parcel.readInt().let { size ->
                    ArrayList<Long>(size).also { list ->
                        repeat(size) { list.add(parcel.readLong()) }
                    }
                },
                parcel.readInt() != 0
            )
        override fun newArray(size: Int): Array<SetUserSegmentsRequest?> = arrayOfNulls(size)
    }
}
