/*
 * Holds an agent remark for a user, mapped to JSON by Jackson and parcelled as two nullable
 * strings in a fixed order.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class UserRemarksRequest(
        @field:JsonProperty("agentRemark")
        val agentRemark: String? = null,
        @field:JsonProperty("userID")
        val userID: String? = null
) : Parcelable {
    /**
     * Reads agentRemark and then userID, matching the write order. Changing the order on one side
     * only would swap the two fields without any error.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentRemark)
        parcel.writeString(userID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserRemarksRequest> {
        override fun createFromParcel(parcel: Parcel): UserRemarksRequest {
            return UserRemarksRequest(parcel)
        }

        override fun newArray(size: Int): Array<UserRemarksRequest?> {
            return arrayOfNulls(size)
        }
    }
}
