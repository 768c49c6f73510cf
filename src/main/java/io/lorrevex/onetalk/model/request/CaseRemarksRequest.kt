/*
 * Request body pairing an agent remark with a user id that Jackson serializes under the JSON key
 * "id". The parcel holds the remark string followed by a flagged int.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CaseRemarksRequest(
    @field:u("agentRemark") val agentRemark: String? = null,
    @field:u("id") val userID: Int? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CaseRemarksRequest> {

        override fun createFromParcel(parcel: Parcel): CaseRemarksRequest {
            return CaseRemarksRequest(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CaseRemarksRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentRemark)
        // Writes 0 when absent, otherwise the flag 1 followed by the value
        parcel.writeInt(if (userID == null) 0 else {
            // This inner write runs while the outer call's argument is being evaluated, so the
            // flag 1 lands before userID. For example, 42 yields 1, 42.
            parcel.writeInt(1)
            userID
        })
    }
}
