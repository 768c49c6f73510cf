/*
 * Request body wrapping a single required channel id. Because channelID is a non-null Int, the
 * Parcel holds just that one int with no presence flag, and createFromParcel reads exactly one int
 * back.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class ChannelIDRequest(
    @field:u("channelID") var channelID: Int,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ChannelIDRequest> {
        override fun createFromParcel(parcel: Parcel): ChannelIDRequest {
            return ChannelIDRequest(
                channelID = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<ChannelIDRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelID)
    }
}
