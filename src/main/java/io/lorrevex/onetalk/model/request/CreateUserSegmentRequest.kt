/*
 * Request body holding a single name for creating a user segment. Jackson serializes it to JSON,
 * and it is written to a Parcel as one string.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class CreateUserSegmentRequest(

    @u("name")
    var name: String = ""

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CreateUserSegmentRequest> {
        override fun createFromParcel(parcel: Parcel): CreateUserSegmentRequest {
            return CreateUserSegmentRequest(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CreateUserSegmentRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

}
