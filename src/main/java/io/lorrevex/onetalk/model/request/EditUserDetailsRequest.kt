/*
 * User profile edit payload of seven non-null strings, all defaulting to empty. Jackson maps it to
 * JSON through field annotations, and it is flattened into a Parcel as strings in declaration
 * order.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class EditUserDetailsRequest(

    @field:u("userID")
    val userID: String = "",

    @field:u("fullName")
    val fullName: String = "",

    @field:u("alias")
    val alias: String = "",

    @field:u("email")
    val email: String = "",

    @field:u("phone")
    val phone: String = "",

    @field:u("companyName")
    val companyName: String = "",

    @field:u("jobTitle")
    val jobTitle: String = ""

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<EditUserDetailsRequest> {
        override fun createFromParcel(parcel: Parcel): EditUserDetailsRequest {
            // Arguments are read by position, so this order must match writeToParcel exactly.
            // Swapping two writes would silently put, for example, the email into alias. Each
            // assertion relies on the writer never emitting null, which the non-null properties
            // ensure.
            return EditUserDetailsRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<EditUserDetailsRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the parcel layout. A new field must be written and read at the
     * same position in both methods.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userID)
        dest.writeString(fullName)
        dest.writeString(alias)
        dest.writeString(email)
        dest.writeString(phone)
        dest.writeString(companyName)
        dest.writeString(jobTitle)
    }

}
