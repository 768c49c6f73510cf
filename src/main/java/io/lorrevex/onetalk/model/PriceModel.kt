/*
 * Holds a currency and an optional integer unit price that Jackson maps from JSON and Android
 * passes as a Parcelable. The parcel holds the currency string, then a flag int, then the price
 * only when the flag is 1.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class PriceModel(
    @u("currency") var currency: String? = null,
    @u("unitPrice") var unitPrice: Int? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PriceModel> {
        //create model from parcel
        override fun createFromParcel(parcel: Parcel): PriceModel {
            return PriceModel(
                currency = parcel.readString(),
                // a leading 0 marks a null unit price
                unitPrice = if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size:Int) : Array<PriceModel?>{
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    //write price model values to parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            writeString(currency)
            // Writing only 0 for null lets null survive the round trip. For a unitPrice of 25 the
            // parcel gets 1 and then 25, and createFromParcel reads the flag before the value.
            if (unitPrice == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(unitPrice!!)
            }
        }
    }
}
