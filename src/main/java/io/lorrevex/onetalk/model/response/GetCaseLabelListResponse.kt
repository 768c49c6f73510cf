/*
 * Carries the case label list reply, with its configs, and turns it into an Android Parcel and
 * back. Each of the two fields is written after an int flag, 1 for present and 0 for null. The
 * label list also writes its size before the items, and createFromParcel reads them in that same
 * order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.caselabel.CaseLabelModel
import io.lorrevex.onetalk.model.caselabel.Configs

data class GetCaseLabelListResponse(
    @u("configs") var configs: Configs? = null,
    @u("caseLabels") var caseLabels: List<CaseLabelModel>? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<GetCaseLabelListResponse> {
        override fun createFromParcel(parcel: Parcel): GetCaseLabelListResponse =
            GetCaseLabelListResponse(
                if (parcel.readInt() == 0) null else Configs.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // Loops count times, and each CaseLabelModel reads its own slice of the parcel
                    // in turn.
                    parcel.readInt().let {
                        val list: ArrayList<CaseLabelModel> = ArrayList()
                        for (i in 0 until it) {
                            list.add(CaseLabelModel.createFromParcel(parcel))
                        }
                        list
                    }
                }
            )

        override fun newArray(size: Int): Array<GetCaseLabelListResponse?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Configs goes first, then labels; swapping them here would break createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (configs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            configs!!.writeToParcel(parcel, flags)
        }
        if (caseLabels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(caseLabels!!.size)
            caseLabels!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }
}
