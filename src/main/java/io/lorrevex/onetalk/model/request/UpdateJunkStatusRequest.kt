/*
 * Request that marks a case as junk or not junk, keyed by id and createdTime; every field is
 * nullable, so the Parcelable form writes a presence flag in front of each value.
 */
package io.lorrevex.onetalk.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class UpdateJunkStatusRequest(
    @field:JsonProperty("id") val id: Int? = 0,
    @field:JsonProperty("createdTime") val createdTime: Long? = 0,
    @field:JsonProperty("isJunk") val isJunk: Boolean? = false
) : android.os.Parcelable {
    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        // Each field is written as a presence int followed by its value only when it is non-null;
        // for example, id=5 writes 1 then 5, while id=null writes just 0.
        out.writeInt(if (id == null) 0 else 1)
        id?.let { out.writeInt(it) }
        out.writeInt(if (createdTime == null) 0 else 1)
        createdTime?.let { out.writeLong(it) }
        out.writeInt(if (isJunk == null) 0 else 1)
        // isJunk follows its presence flag as an int, 1 for true and 0 for false.
        isJunk?.let { out.writeInt(if (it) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<UpdateJunkStatusRequest> {
        override fun createFromParcel(parcel: android.os.Parcel): UpdateJunkStatusRequest {
            return UpdateJunkStatusRequest(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<UpdateJunkStatusRequest?> {
            return arrayOfNulls(size)
        }
    }
}
