/*
 * Wraps the case log items from the JSON reply and parcels them as a flag, a count, then each
 * CaseLogModel in order. This way a null list and an empty list stay distinct after the round
 * trip.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.CaseLogModel

data class GetCaseLogResponse(
    @field:u("items") var items : ArrayList<CaseLogModel>? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<GetCaseLogResponse> {
        override fun createFromParcel(parcel: Parcel): GetCaseLogResponse =
            GetCaseLogResponse(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // For example, three logs are written as 1, 3 and then three model records, so
                    // this loop runs three times.
                    parcel.readInt().let {
                        val list: ArrayList<CaseLogModel> = ArrayList()
                        for (i in 0 until it) {
                            list.add(CaseLogModel.createFromParcel(parcel))
                        }
                        list
                    }
                }
            )

        override fun newArray(size: Int): Array<GetCaseLogResponse?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (items == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(items!!.size)
            items!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
