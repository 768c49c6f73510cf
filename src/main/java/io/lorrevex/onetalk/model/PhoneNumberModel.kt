/*
 * Holds one phone number record as four strings that Jackson maps from JSON and Android passes as
 * a Parcelable. writeToParcel writes the fields in declaration order, and createFromParcel reads
 * them back in that same order, so the two methods must change together.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class PhoneNumberModel(
    @u("id") var id: String = "",
    @u("phoneNumber") var phoneNumber: String = "",
    @u("qualityRating") var qualityRating: String = "",
    @u("verifiedName") var verifiedName: String = "") : Parcelable {
    companion object CREATOR : Parcelable.Creator<PhoneNumberModel> {
        //create model from parcel
        override fun createFromParcel(parcel: Parcel): PhoneNumberModel {
            // Each readString result is forced non-null with !!, so a parcel that carries a null
            // string in any of these slots throws here.
            return PhoneNumberModel(
                id = parcel.readString()!!,
                phoneNumber = parcel.readString()!!,
                qualityRating = parcel.readString()!!,
                verifiedName = parcel.readString()!!)
        }

        override fun newArray(size:Int) : Array<PhoneNumberModel?>{
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    //write obj values to parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            writeString(id)
            writeString(phoneNumber)
            writeString(qualityRating)
            writeString(verifiedName)
        }
    }
}
