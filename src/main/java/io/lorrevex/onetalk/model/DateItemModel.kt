/*
 * Pairs a time in milliseconds with its display text and moves both through a Parcel, writing and
 * reading them in the same order.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

data class DateItemModel(
        val timeInMillis: Long = 0L,
        val text: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DateItemModel> {
            // text is read with !! because writeToParcel always writes the non-null text property,
            // so it cannot come back null.
            override fun createFromParcel(parcel: Parcel) = DateItemModel(
                    timeInMillis = parcel.readLong(),
                    text = parcel.readString()!!
            )

            override fun newArray(size: Int): Array<DateItemModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(timeInMillis)
        out.writeString(text)
    }
}
