/*
 * Carries a broadcast's details, namely the broadcast, its channel, messages, recipients and six
 * delivery counters, as parsed by Jackson, and flattens them into a Parcel. Writing and reading
 * follow one fixed order. Broadcast and channel come behind 0/1 presence markers, then each list
 * as a count followed by that many items, then the six counters. A field added or reordered must
 * change both methods together, or later reads take the wrong ints.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.BroadcastMessageModel
import io.lorrevex.onetalk.model.BroadcastModel
import io.lorrevex.onetalk.model.ChannelModel
import io.lorrevex.onetalk.model.UserModel

import java.util.ArrayList

data class GetBroadcastDetailsResponse(
        @field:JsonProperty("broadcast")
        var broadcast: BroadcastModel? = null,
        @field:JsonProperty("channel")
        var channel: ChannelModel? = null,
        @field:JsonProperty("messages")
        var messages: ArrayList<BroadcastMessageModel> = ArrayList(),
        @field:JsonProperty("recipients")
        var recipients: ArrayList<UserModel> = ArrayList(),
        @field:JsonProperty("totalPending")
        var totalPending: Int = 0,
        @field:JsonProperty("totalNotSent")
        var totalNotSent: Int = 0,
        @field:JsonProperty("totalSent")
        var totalSent: Int = 0,
        @field:JsonProperty("totalDelivered")
        var totalDelivered: Int = 0,
        @field:JsonProperty("totalRead")
        var totalRead: Int = 0,
        @field:JsonProperty("totalReplied")
        var totalReplied: Int = 0
) : Parcelable {
    private constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                if (it == 0) null else BroadcastModel.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt().let {
                if (it == 0) null else ChannelModel.CREATOR.createFromParcel(parcel)
            },
            ArrayList(parcel.readInt().let { lst ->
                val list = ArrayList<BroadcastMessageModel>()
                // The count read just before drives the loop. For a count of 0 the range 1..0 is
                // empty, so no item is read. For 3, three items are read in the order they were
                // written.
                for (i in 1..lst) {
                    list.add(BroadcastMessageModel.CREATOR.createFromParcel(parcel))
                }
                list
            }),
            ArrayList(parcel.readInt().let { lst ->
                val list = ArrayList<UserModel>()
                for (i in 1..lst) {
                    list.add(UserModel.CREATOR.createFromParcel(parcel))
                }
                list
            }),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the var property into a local lets the null check smart-cast it, which the
        // mutable property itself does not allow.
        val broadcast = broadcast
        if (broadcast == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            broadcast.writeToParcel(parcel, flags)
        }
        val channel = channel
        if (channel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            channel.writeToParcel(parcel, flags)
        }
        // The size goes first so the reader knows how many items follow. These lists are non-null,
        // so they need no presence marker.
        parcel.writeInt(messages.size)
        for (i in messages) {
            i.writeToParcel(parcel, flags)
        }
        parcel.writeInt(recipients.size)
        for (i in recipients) {
            i.writeToParcel(parcel, flags)
        }
        // The counters are read back by position, so the six constructor reads rely on this order:
        // pending, not sent, sent, delivered, read, replied.
        parcel.writeInt(totalPending)
        parcel.writeInt(totalNotSent)
        parcel.writeInt(totalSent)
        parcel.writeInt(totalDelivered)
        parcel.writeInt(totalRead)
        parcel.writeInt(totalReplied)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetBroadcastDetailsResponse> {
        override fun createFromParcel(parcel: Parcel): GetBroadcastDetailsResponse {
            return GetBroadcastDetailsResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetBroadcastDetailsResponse?> {
            return arrayOfNulls(size)
        }
    }

}
