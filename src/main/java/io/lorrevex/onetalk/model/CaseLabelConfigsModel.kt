/*
 * Holds a flag and a Long, which Jackson maps from JSON keys of the same names through
 * JsonProperty (imported as u) on the fields, and carries them through Android Parcels. Both
 * parameters have defaults, so Kotlin also provides a no-argument constructor.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CaseLabelConfigsModel(
    @field:u("allowCreateInInbox")
    var allowCreateInInbox: Boolean = false,
    @field:u("updatedTime")
    var updatedTime: Long = 0L
): Parcelable {
    /**
     * Reads the flag as an int, where nonzero means true, and then the Long, in the same order as
     * writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (allowCreateInInbox) 1 else 0)
        parcel.writeLong(updatedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseLabelConfigsModel> {
        override fun createFromParcel(parcel: Parcel): CaseLabelConfigsModel {
            return CaseLabelConfigsModel(parcel)
        }

        override fun newArray(size: Int): Array<CaseLabelConfigsModel?> {
            return arrayOfNulls(size)
        }
    }
}
