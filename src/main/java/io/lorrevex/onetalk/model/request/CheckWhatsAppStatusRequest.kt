/*
 * Request body carrying a phone string and an optional channel id. It is parcelled as the string,
 * then a presence int, then the id when it is present.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CheckWhatsAppStatusRequest(
    @field:u("phone") val phone: String? = null,
    @field:u("channelID") val channelID: Int? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CheckWhatsAppStatusRequest> {

        override fun createFromParcel(parcel: Parcel): CheckWhatsAppStatusRequest {
            return CheckWhatsAppStatusRequest(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CheckWhatsAppStatusRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        // Writes 0 when absent, otherwise the flag 1 followed by the value
        parcel.writeInt(if (channelID == null) 0 else {
            // This write happens inside the outer writeInt's argument, so it comes first. A
            // channelID of 3 gives 1 then 3, and null gives only 0, which matches the flag check
            // in createFromParcel.
            parcel.writeInt(1)
            channelID
        })
    }
}
