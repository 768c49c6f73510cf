/*
 * Holds a nullable id and name, which Jackson maps from JSON keys of the same names, and carries
 * them through Android Parcels as two strings.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CategoryModel(
    @field:u("id")
    var id: String? = null,
    @field:u("name")
    var name: String? = null
): Parcelable {
    /**
     * Either string may be null. readString returns null wherever writeString wrote null, so
     * absent values survive the round trip in id-then-name order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel {
            return CategoryModel(parcel)
        }

        override fun newArray(size: Int): Array<CategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
