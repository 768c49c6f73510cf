/*
 * Holds the phone number models that Jackson reads from key items, and parcels them for Android.
 * writeToParcel emits a presence flag, then a count and each element, and createFromParcel must
 * read them in that same order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u
import io.lorrevex.onetalk.model.PhoneNumberModel

data class GetWABAPhoneNumbersResponse(
    @field:u("items")
    var items: ArrayList<PhoneNumberModel>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        // Flag 0 marks a null list, so it comes back as null rather than as an empty list, while 1
        // means a count and elements follow.
        if (items == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(items!!.size)
            items!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<GetWABAPhoneNumbersResponse> {
        override fun createFromParcel(parcel: Parcel): GetWABAPhoneNumbersResponse = parcel.run {
            GetWABAPhoneNumbersResponse(
                items = if (readInt() == 0) null else ArrayList<PhoneNumberModel>().apply {
                    repeat(readInt()) { add(PhoneNumberModel.CREATOR.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<GetWABAPhoneNumbersResponse?> {
            return arrayOfNulls(size)
        }
    }
}
