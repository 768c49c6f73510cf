/*
 * Holds two optional lists of channel models, keyed in JSON as whatsapp and whatsappba, and moves
 * them between Android components as a Parcelable. Each list is parcelled as a presence int and,
 * when present, a count followed by its channels. The first list is written in full before the
 * second. The Parcel constructor mirrors that order, so a change to one side must be made on the
 * other.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.ChannelModel

data class ActiveAuthenticatedChannelResponse(
        @field:JsonProperty("whatsapp")
        val whatsapp: ArrayList<ChannelModel>? = null,
        @field:JsonProperty("whatsappba")
        val whatsappba: ArrayList<ChannelModel>? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt().takeIf { it != 0 }?.run {
                val count = parcel.readInt()
                ArrayList<ChannelModel>(count).apply {
                    // Channels carry no per-item marker, so ChannelModel must read exactly what it
                    // writes or the second list is misread.
                    repeat(count) { add(ChannelModel.CREATOR.createFromParcel(parcel)) }
                }
            },
            parcel.readInt().takeIf { it != 0 }?.run {
                val count = parcel.readInt()
                ArrayList<ChannelModel>(count).apply {
                    repeat(count) { add(ChannelModel.CREATOR.createFromParcel(parcel)) }
                }
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (whatsapp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(whatsapp.size)
            for (model in whatsapp) {
                model.writeToParcel(parcel, flags)
            }
        }
        if (whatsappba == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(whatsappba.size)
            for (model in whatsappba) {
                model.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActiveAuthenticatedChannelResponse> {
        override fun createFromParcel(parcel: Parcel): ActiveAuthenticatedChannelResponse {
            return ActiveAuthenticatedChannelResponse(parcel)
        }

        override fun newArray(size: Int): Array<ActiveAuthenticatedChannelResponse?> {
            return arrayOfNulls(size)
        }
    }
}
