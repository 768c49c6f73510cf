/*
 * Paged contact search query, sent as JSON via Jackson and carried as a Parcelable. Each nullable
 * page field is written as a presence flag, followed by its value only when it is present.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class ContactWithPhoneRequest(

    @field:u("search")
    val search: String? = null,

    @field:u("pageNumber")
    val pageNumber: Int? = null,

    @field:u("pageSize")
    val pageSize: Int? = null

): Parcelable {

    companion object CREATOR : Parcelable.Creator<ContactWithPhoneRequest> {
        override fun createFromParcel(parcel: Parcel): ContactWithPhoneRequest {
            // Kotlin evaluates arguments left to right, so the reads follow the write order:
            // search, then each flag and, when nonzero, its value.
            return ContactWithPhoneRequest(
                parcel.readString(), // search
                if (parcel.readInt() == 0) null else parcel.readInt(), // pageNumber
                if (parcel.readInt() == 0) null else parcel.readInt()  // pageSize
            )
        }

        override fun newArray(size: Int): Array<ContactWithPhoneRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(search)

        // A null pageNumber writes only 0, while pageNumber 3 writes 1 then 3. The reader must
        // therefore consume a value only after a nonzero flag.
        if (pageNumber == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(pageNumber)
        }

        if (pageSize == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(pageSize)
        }
    }

}
