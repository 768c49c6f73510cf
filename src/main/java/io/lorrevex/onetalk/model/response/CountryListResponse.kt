/*
 * Wraps the list of country entries from a JSON response and parcels it by writing each non-null
 * CountriesItem inline through that item's own writeToParcel. createFromParcel reads the same
 * layout back through CountriesItem.CREATOR, so both sides must stay in step.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CountryListResponse(
    @field:u("countries") var countries: List<CountriesItem?>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Presence flag, then size, then a presence flag before each item
        val countries = this.countries
        if (countries == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // A null list writes only 0, while an empty list writes 1 then 0, so the two read back
            // differently.
            out.writeInt(countries.size)
            for (item in countries) {
                if (item == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    item.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CountryListResponse> {
            override fun createFromParcel(parcel: Parcel): CountryListResponse {
                var list: ArrayList<CountriesItem?>? = null
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    list = ArrayList(size)
                    for (i in 0 until size) {
                        // For the list [a, null], the layout is 1, 2, 1, a's fields, 0; each
                        // per-item flag decides whether a CountriesItem is read or null is added.
                        list.add(if (parcel.readInt() == 0) null else CountriesItem.CREATOR.createFromParcel(parcel))
                    }
                }
                return CountryListResponse(list)
            }

            override fun newArray(size: Int): Array<CountryListResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
