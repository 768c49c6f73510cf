/*
 * Carries a batch of junk-status updates, mapped to JSON through Jackson field names and passed
 * between Android components as a Parcelable. The parcel holds a count and each nested request,
 * then a presence int and a value for each of the two nullable booleans. The Parcel constructor
 * must read exactly what writeToParcel writes, in the same order.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateMultipleJunkStatusRequest(
        @field:JsonProperty("cases")
        val cases: ArrayList<UpdateJunkStatusRequest> = ArrayList(),
        @field:JsonProperty("isJunk")
        val isJunk: Boolean? = false,
        @field:JsonProperty("closeSelectedCases")
        val closeSelectedCases: Boolean? = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { count ->
                ArrayList<UpdateJunkStatusRequest>(count).apply {
                    // Items have no length prefix, so each UpdateJunkStatusRequest must read back
                    // exactly the bytes it wrote, or every later field shifts.
                    repeat(count) { add(UpdateJunkStatusRequest.CREATOR.createFromParcel(parcel)) }
                }
            },
            parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 },
            parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Items are written without null markers, so they are not compatible with writeTypedList
        parcel.writeInt(cases.size)
        for (request in cases) {
            request.writeToParcel(parcel, flags)
        }
        if (isJunk == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isJunk) 1 else 0)
        }
        if (closeSelectedCases == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (closeSelectedCases) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateMultipleJunkStatusRequest> {
        override fun createFromParcel(parcel: Parcel): UpdateMultipleJunkStatusRequest {
            return UpdateMultipleJunkStatusRequest(parcel)
        }

        override fun newArray(size: Int): Array<UpdateMultipleJunkStatusRequest?> {
            return arrayOfNulls(size)
        }
    }
}
