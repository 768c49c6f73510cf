/*
 * Holds one country entry from a JSON response and lets it travel through an Android Parcel. Each
 * property maps to a JSON key through its field annotation and defaults to null, so absent keys
 * stay null. writeToParcel and CREATOR.createFromParcel must handle the ten properties in the same
 * order with the same encoding, because a Parcel carries no field names.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CountriesItem(
    @field:u("callingCode") var callingCode: String? = null,
    @field:u("commonName") var commonName: String? = null,
    @field:u("flagIconURL") var flagIconURL: String? = null,
    @field:u("isEnabled") var isEnabled: Boolean? = null,
    @field:u("iso2Code") var iso2Code: String? = null,
    @field:u("id") var id: Int? = null,
    @field:u("iso3Code") var iso3Code: String? = null,
    @field:u("officialName") var officialName: String? = null,
    @field:u("currencyCode") var currencyCode: String? = null,
    @field:u("isHidden") var isHidden: Boolean? = null
) : Parcelable {
    /**
     * Returns 0 because no property holds a file descriptor or other special object.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Strings go straight to writeString, which accepts null and reads back as null, so they
        // need no presence flag.
        out.writeString(callingCode)
        out.writeString(commonName)
        out.writeString(flagIconURL)
        // Nullable values are written as a presence flag followed by the value
        val isEnabled = this.isEnabled
        if (isEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // For example, false writes 1 then 0, while null writes only 0; the reader consumes
            // one or two ints to match.
            out.writeInt(if (isEnabled) 1 else 0)
        }
        out.writeString(iso2Code)
        val id = this.id
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeString(iso3Code)
        out.writeString(officialName)
        out.writeString(currencyCode)
        val isHidden = this.isHidden
        if (isHidden == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (isHidden) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CountriesItem> {
            override fun createFromParcel(parcel: Parcel): CountriesItem {
                // Arguments follow constructor order, which matches the write order; reordering
                // either side shifts every later read onto the wrong field.
                return CountriesItem(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CountriesItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
