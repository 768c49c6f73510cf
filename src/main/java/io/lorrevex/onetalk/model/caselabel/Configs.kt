/*
 * Carries an inbox case-creation setting and an update time, bound to JSON keys and copied through
 * Parcels with a presence int before each nullable value.
 */
package io.lorrevex.onetalk.model.caselabel

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class Configs(
    @u("allowCreateInInbox") var allowCreateInInbox: Boolean? = null,
    @u("updatedTime") var updatedTime: Long? = null,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Configs> {
        override fun createFromParcel(parcel: Parcel): Configs {
            // Fields are read in the order writeToParcel writes them, and any nonzero stored int
            // becomes true.
            return Configs(
                allowCreateInInbox = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                updatedTime = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Configs?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (allowCreateInInbox == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            // A present Boolean takes two ints, the flag then 1 or 0. False writes 1, 0 and null
            // writes only 0, so the reader can tell them apart.
            parcel.writeInt(if (allowCreateInInbox!!) 1 else 0)
        }
        if (updatedTime == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(updatedTime ?: 0L)
        }
    }
}
