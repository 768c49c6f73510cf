/*
 * Holds a server reply made of a success flag, a message and a user, filled by Jackson from the
 * JSON keys in its annotations, and passes it between Android components through a Parcel.
 * writeToParcel and the private Parcel constructor must stay in step. Each nullable object value
 * is preceded by an int marker, 0 for null and 1 for present, and the fields are written and read
 * in the same order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.UserModel

data class GeneralUserResponse(
        @field:JsonProperty("success")
        val success: Boolean? = null,
        @field:JsonProperty("message")
        val message: String? = null,
        @field:JsonProperty("user")
        val user: UserModel? = null
) : Parcelable {
    private constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                // A present flag is stored as a second int, so 1 reads back as true and 0 as
                // false. A null flag uses only the marker, so nothing more is read for it.
                if (it == 0) null else parcel.readInt() != 0
            },
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) null
                else UserModel.CREATOR.createFromParcel(parcel)
            })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (success == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (success) 1 else 0)
        }
        parcel.writeString(message)
        if (user == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            user.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeneralUserResponse> {
        override fun createFromParcel(parcel: Parcel): GeneralUserResponse {
            return GeneralUserResponse(parcel)
        }

        override fun newArray(size: Int): Array<GeneralUserResponse?> {
            return arrayOfNulls(size)
        }
    }
}
