/*
 * Carries a price and a discount amount for a message type in a currency, filled from JSON by
 * Jackson and passed between Android components as a Parcelable whose write and read order must
 * match field for field.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class MessagePriceModel constructor(
        @field:u("messageType")
        var messageType: String = "",
        @field:u("currency")
        var currency: String = "",
        @field:u("price")
        var price: Long = 0L,
        @field:u("discountAmount")
        var discountAmount: Long = 0L
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MessagePriceModel> {
        override fun createFromParcel(parcel: Parcel): MessagePriceModel {
            // No presence flags are written because every field is non-null. readString()!! throws
            // on a null string, which writeToParcel never writes.
            return MessagePriceModel(
                    parcel.readString()!!, // messageType
                    parcel.readString()!!, // currency
                    parcel.readLong(), // price
                    parcel.readLong() // discountAmount
            )
        }

        override fun newArray(size: Int): Array<MessagePriceModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageType)
        parcel.writeString(currency)
        parcel.writeLong(price)
        parcel.writeLong(discountAmount)
    }
}
