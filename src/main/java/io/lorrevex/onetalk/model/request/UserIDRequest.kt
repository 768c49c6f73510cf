/*
 * Wraps a single user ID for a JSON request body and parcels it as one string.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class UserIDRequest(
        @field:JsonProperty("userID")
        val userID: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserIDRequest> {
        override fun createFromParcel(parcel: Parcel): UserIDRequest {
            // The !! throws if the parcel holds a null string. writeToParcel only writes the
            // non-null userID, so a parcel it produced does not trip it.
            return UserIDRequest(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<UserIDRequest?> {
            return arrayOfNulls(size)
        }
    }
}
