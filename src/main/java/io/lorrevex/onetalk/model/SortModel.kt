/*
 * Holds a sort option's name and id from JSON and parcels the two strings in that order.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class SortModel (
    @field:JsonProperty("sortName") val sortName: String?=null,
    @field:JsonProperty("sortID") val sortID: String?=null
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SortModel> = object : Parcelable.Creator<SortModel> {
            override fun createFromParcel(source: Parcel): SortModel = SortModel(source)
            override fun newArray(size: Int): Array<SortModel?> = arrayOfNulls(size)
        }
    }

    /**
     * CREATOR uses this constructor, which reads sortName then sortID to match writeToParcel. No
     * flags are needed, since readString returns null for a string written as null.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sortName)
        dest.writeString(sortID)
    }
}
