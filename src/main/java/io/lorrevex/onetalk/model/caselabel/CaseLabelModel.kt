/*
 * Holds a case label's id, text fields, colour string and timestamps, bound to JSON keys through
 * Jackson annotations and copied through Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must visit the same seven fields in the same order: id, name,
 * description, backgroundColor, createdTime, updatedTime, deletedTime. Strings are written
 * directly, while each nullable number is a presence int followed by the value only when that int
 * is 1.
 */
package io.lorrevex.onetalk.model.caselabel

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CaseLabelModel(
    @u("id") var id : Int? = null,
    @u("name") var name : String? = null,
    @u("description") var description : String? = null,
    @u("backgroundColor") var backgroundColor : String? = null,
    @u("createdTime") var createdTime : Long? = null,
    @u("updatedTime") var updatedTime : Long? = 0L,
    @u("deletedTime") var deletedTime : Long? = 0L
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<CaseLabelModel> {

        override fun createFromParcel(parcel: Parcel): CaseLabelModel {
            // Each conditional reads the presence int first and reads the value only if that int
            // is nonzero. For id = 7 the parcel holds 1, 7, while a null id holds just 0, so no
            // value is consumed and the next read lands on name.
            return CaseLabelModel(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CaseLabelModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable value is preceded by a 0/1 flag telling whether it is present
        if (id == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(id ?: 0)
        }
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(backgroundColor)
        if (createdTime == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(createdTime ?: 0L)
        }
        if (updatedTime == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(updatedTime ?: 0L)
        }
        if (deletedTime == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(deletedTime ?: 0L)
        }
    }
}
