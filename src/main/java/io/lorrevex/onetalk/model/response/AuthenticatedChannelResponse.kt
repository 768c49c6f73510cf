/*
 * Wraps an optional list of channel models from a JSON response. It parcels the list as a presence
 * int, a count and then each channel in turn, and the Parcel constructor reads them back in that
 * same order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.ChannelModel

data class AuthenticatedChannelResponse(
        @field:JsonProperty("channels")
        val channels: ArrayList<ChannelModel>? = null

) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt().takeIf { it != 0 }?.run {
                val count = parcel.readInt()
                ArrayList<ChannelModel>(count).apply {
                    repeat(count) { add(ChannelModel.CREATOR.createFromParcel(parcel)) }
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (channels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(channels.size)
            for (model in channels) {
                model.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthenticatedChannelResponse> {
        override fun createFromParcel(parcel: Parcel): AuthenticatedChannelResponse {
            return AuthenticatedChannelResponse(parcel)
        }

        override fun newArray(size: Int): Array<AuthenticatedChannelResponse?> {
            return arrayOfNulls(size)
        }
    }
}
