/*
 * Request body naming a case id to close and whether a closing message is sent. Both fields are
 * non-null, so the Parcel holds exactly two ints with no presence flags.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CloseCaseRequest(
    @field:u("id") val id: Int = 0,
    @field:u("sendClosingMessage") val sendClosingMessage: Boolean = false
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CloseCaseRequest> {
        override fun createFromParcel(parcel: Parcel): CloseCaseRequest {
            return CloseCaseRequest(
                id = parcel.readInt(),
                sendClosingMessage = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CloseCaseRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The Boolean travels as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (sendClosingMessage) 1 else 0)
    }
}
