/*
 * Holds one template button's fields, filled by Jackson from the JSON keys named in the field
 * annotations, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order: the index with its
 * presence marker first, then the six strings. Any added or reordered field has to change both
 * together.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class TemplateButtonModel(
    @field:u("index")
    var index: Int? = null,

    @field:u("subType")
    var subType: String? = null,

    @field:u("text")
    var text: String? = null,

    @field:u("otpType")
    var otpType: String? = null,

    @field:u("phoneNumber")
    var phoneNumber: String? = null,

    @field:u("urlNamed")
    var urlNamed: String? = null,

    @field:u("urlIndexed")
    var urlIndexed: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        // Default value
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A present index is written as a 1 marker followed by its value, a missing one as a single 0
        out.writeInt(index?.let { out.writeInt(1); it } ?: 0)
        out.writeString(subType)
        out.writeString(text)
        out.writeString(otpType)
        out.writeString(phoneNumber)
        out.writeString(urlNamed)
        out.writeString(urlIndexed)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateButtonModel> = object : Parcelable.Creator<TemplateButtonModel> {

            // Reads the marker int first. A 0 gives a null index without reading another int. Any
            // other marker is followed by the index itself, so a button with index 3 is read back
            // from the ints 1, 3.
            override fun createFromParcel(parcel: Parcel): TemplateButtonModel {
                return TemplateButtonModel(
                    index = if (parcel.readInt() == 0) null else parcel.readInt(),
                    subType = parcel.readString(),
                    text = parcel.readString(),
                    otpType = parcel.readString(),
                    phoneNumber = parcel.readString(),
                    urlNamed = parcel.readString(),
                    urlIndexed = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TemplateButtonModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
