/*
 * Holds one name/value pair of nullable strings that Jackson maps from JSON and Android passes as
 * a Parcelable. It is also the element type that RequestParameterListModel writes inline for each
 * of its lists.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class RequestParameterModel(
    @u("name") var name: String? = null,
    @u("value") var value: String? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RequestParameterModel> {
        //create model from parcel
        override fun createFromParcel(parcel: Parcel): RequestParameterModel {
            return RequestParameterModel(
                name = parcel.readString(),
                value = parcel.readString())
        }

        override fun newArray(size:Int) : Array<RequestParameterModel?>{
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    //write request parameter model values to parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            // The name is written before the value, and createFromParcel reads them in that order.
            // Null strings come back as null because both fields are nullable and are read without
            // a null check.
            writeString(name)
            writeString(value)
        }
    }
}
