/*
 * Carries one product from JSON, including a nested category and a list of prices, and parcels it
 * in field declaration order. Strings are written directly, while category, prices and stock each
 * get a presence flag int first so the creator knows whether to read more data. The nested
 * CategoryModel and PriceModel objects write and read their own fields inline in the same stream,
 * so their layouts must stay stable for this one to parse.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

data class SalesTalkProductModel (
        @field:JsonProperty("id") var productID: String? = null,
        @field:JsonProperty("name") var name: String? = null,
        @field:JsonProperty("category") var category: CategoryModel? = null,
        @field:JsonProperty("imageURL") var imageURL: String? = null,
        @field:JsonProperty("description") var description: String? = null,
        @field:JsonProperty("prices") var prices: ArrayList<PriceModel>? = null,
        @field:JsonProperty("stock") var stock: Int? = null,
        @field:JsonProperty("productURL") var productURL: String? = null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SalesTalkProductModel> = object : Parcelable.Creator<SalesTalkProductModel> {
            override fun createFromParcel(parcel: Parcel): SalesTalkProductModel {
                return SalesTalkProductModel(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else CategoryModel.CREATOR.createFromParcel(parcel),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt().let { length ->
                            ArrayList<PriceModel>(length).apply {
                                repeat(length) { add(PriceModel.CREATOR.createFromParcel(parcel)) }
                            }
                        },
                        if(parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString()
                )
            }
            override fun newArray(size: Int): Array<SalesTalkProductModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productID)
        out.writeString(name)
        if(category == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            category?.writeToParcel(out, flags)
        }
        out.writeString(imageURL)
        out.writeString(description)
        if(prices == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(prices?.size!!)
            for (price in prices!!) {
                price.writeToParcel(out, flags)
            }
        }
        // A stock of 0 is written as 1, 0, which keeps it distinct from null, written as a single
        // 0.
        if(stock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(stock!!)
        }
        out.writeString(productURL)
    }
}
