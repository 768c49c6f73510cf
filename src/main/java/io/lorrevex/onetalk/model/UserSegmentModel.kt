/*
 * Holds a user segment's id, name, user count and three time values, mapped by Jackson from the
 * JSON keys in the field annotations and passed between Android components as a Parcelable. Every
 * field defaults to 0 or an empty name rather than null, yet each stays nullable, so the parcel
 * code carries nulls explicitly. writeToParcel and createFromParcel walk the fields in one fixed
 * order. Each marked value is read back with the width it was written with, Long or Int.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class UserSegmentModel(
    @field:u("id")
    var id: Long? = 0,

    @field:u("name")
    var name: String? = "",

    @field:u("totalUsers")
    var totalUsers: Int? = 0,

    @field:u("createdTime")
    var createdTime: Long? = 0,

    @field:u("updatedTime")
    var updatedTime: Long? = 0,

    @field:u("deletedTime")
    var deletedTime: Long? = 0
) : Parcelable {
    override fun describeContents(): Int {
        // Default value
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence marker: 1 and the value, or a single 0
        id?.let { out.writeInt(1); out.writeLong(it) } ?: out.writeInt(0)
        // The name needs no marker because writeString records a null string itself.
        out.writeString(name)
        totalUsers?.let { out.writeInt(1); out.writeInt(it) } ?: out.writeInt(0)
        createdTime?.let { out.writeInt(1); out.writeLong(it) } ?: out.writeInt(0)
        updatedTime?.let { out.writeInt(1); out.writeLong(it) } ?: out.writeInt(0)
        deletedTime?.let { out.writeInt(1); out.writeLong(it) } ?: out.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserSegmentModel> = object : Parcelable.Creator<UserSegmentModel> {

            // A null deletedTime comes back as null, not as the 0 default, because a marker of 0
            // selects null directly.
            override fun createFromParcel(parcel: Parcel): UserSegmentModel {
                return UserSegmentModel(
                    id = if (parcel.readInt() == 0) null else parcel.readLong(),
                    name = parcel.readString(),
                    totalUsers = if (parcel.readInt() == 0) null else parcel.readInt(),
                    createdTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                    updatedTime = if (parcel.readInt() == 0) null else parcel.readLong(),
                    deletedTime = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<UserSegmentModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
