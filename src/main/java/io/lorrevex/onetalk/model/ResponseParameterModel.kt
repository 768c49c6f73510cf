/*
 * Describes one response parameter read from JSON and parcels it field by field in declaration
 * order. The nullable number and isPredefined each get a presence flag int first, while the three
 * strings go through writeString and readString, which carry null themselves. The creator must
 * read in the same order that writeToParcel writes.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class ResponseParameterModel (
    @field:JsonProperty("number") var number: Int?=null,
    @field:JsonProperty("name") var name: String?=null,
    @field:JsonProperty("type") var type: String?=null,
    @field:JsonProperty("isPredefined") var isPredefined: Boolean?=null,
    @field:JsonProperty("componentSubType") var componentSubType: String?=null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseParameterModel> = object : Parcelable.Creator<ResponseParameterModel> {
            override fun createFromParcel(parcel: Parcel): ResponseParameterModel {
                // Kotlin evaluates constructor arguments left to right, and that order is what
                // keeps these reads aligned with the writes.
                return ResponseParameterModel(
                        if(parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        if(parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString()
                )
            }
            override fun newArray(size: Int): Array<ResponseParameterModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if(number == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(number!!)
        }
        out.writeString(name)
        out.writeString(type)
        if(isPredefined == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // After its flag, true is stored as 1 and false as 0, so true writes 1, 1 and false
            // writes 1, 0. The reader maps any nonzero value back to true.
            out.writeInt(if (isPredefined!!) 1 else 0)
        }
        out.writeString(componentSubType)
    }
}
