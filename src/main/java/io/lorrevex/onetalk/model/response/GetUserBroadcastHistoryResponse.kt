/*
 * Carries the broadcast models that Jackson reads from key broadcasts, and lets Android pass them
 * between components as a Parcelable. writeToParcel writes the element count and then each
 * element, and createFromParcel reads them back in that same order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u
import io.lorrevex.onetalk.model.BroadcastModel

data class GetUserBroadcastHistoryResponse(
    @field:u("broadcasts")
    var broadcasts: ArrayList<BroadcastModel> = ArrayList()
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(broadcasts.size)
        broadcasts.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<GetUserBroadcastHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): GetUserBroadcastHistoryResponse = parcel.run {
            GetUserBroadcastHistoryResponse(
                ArrayList<BroadcastModel>().apply {
                    // The count read first decides how many elements are rebuilt, so an empty list
                    // writes 0 and comes back as an empty list.
                    repeat(readInt()) { add(BroadcastModel.CREATOR.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<GetUserBroadcastHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
