/*
 * Carries a paged lookup by id. It is sent as JSON under the annotated names and is flattened into
 * an Android Parcel as one long and then two ints, in the same order the CREATOR reads them back.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class GetBroadcastDetailsRequest(
        @u("id") var id: Long = 0,
        @u("pageNumber") var pageNumber: Int = 1,
        @u("pageSize") var pageSize: Int = 0,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetBroadcastDetailsRequest> = object : Parcelable.Creator<GetBroadcastDetailsRequest> {
            override fun createFromParcel(parcel: Parcel) = GetBroadcastDetailsRequest(
                    id = parcel.readLong(),
                    pageNumber = parcel.readInt(),
                    pageSize = parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<GetBroadcastDetailsRequest>(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel (id, pageNumber, pageSize), or every restored
     * field gets shifted values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(pageNumber)
        dest.writeInt(pageSize)
    }
}
