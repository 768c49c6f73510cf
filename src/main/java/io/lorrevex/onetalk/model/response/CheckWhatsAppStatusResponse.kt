/*
 * Holds the result of a status check parsed from JSON through Jackson field annotations and lets
 * it travel between Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel
 * handle the fields in the same order (isValidNumber, openCase, canSend), and each field is
 * preceded by an int presence flag, so changing one side without the other corrupts every later
 * read.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.CaseModel

data class CheckWhatsAppStatusResponse(
    @field:JsonProperty("isValidNumber")
    val isValidNumber: Boolean? = null,
    @field:JsonProperty("openCase")
    val openCase: CaseModel? = null,
    @field:JsonProperty("canSend")
    val canSend: Boolean? = null
) : Parcelable {

    override fun describeContents() = 0

    // Each nullable value is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (isValidNumber == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // compareTo(false) gives 1 for true and 0 for false, and the reader maps any nonzero
            // int back to true.
            dest.writeInt(isValidNumber.compareTo(false))
        }

        if (openCase == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The case is written inline with no type header, so the reader has to call
            // CaseModel.CREATOR directly at this same position.
            openCase.writeToParcel(dest, flags)
        }

        if (canSend == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(canSend.compareTo(false))
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckWhatsAppStatusResponse> =
            object : Parcelable.Creator<CheckWhatsAppStatusResponse> {
                override fun createFromParcel(source: Parcel): CheckWhatsAppStatusResponse =
                    CheckWhatsAppStatusResponse(
                        (source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 }),
                        (source.readInt().takeIf { it != 0 }?.let { CaseModel.CREATOR.createFromParcel(source) }),
                        (source.readInt().takeIf { it != 0 }?.let { source.readInt() != 0 })
                    )

                override fun newArray(size: Int): Array<CheckWhatsAppStatusResponse?> =
                    arrayOfNulls(size)
            }
    }
}
