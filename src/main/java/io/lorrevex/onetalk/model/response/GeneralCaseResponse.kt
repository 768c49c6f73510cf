/*
 * Carries a success flag, a message and a case returned in a JSON response, and parcels them in
 * that order. createFromParcel reads the fields back in the same sequence, so changing one side
 * without the other would misread every field after the change.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.CaseModel

data class GeneralCaseResponse(
    @field:u("success") val success: Boolean? = null,
    @field:u("message") val message: String? = null,
    @field:u("case") val case: CaseModel? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the value
        val success = this.success
        if (success == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (success) 1 else 0)
        }
        out.writeString(message)
        val case = this.case
        if (case == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            case.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GeneralCaseResponse> {
            override fun createFromParcel(parcel: Parcel): GeneralCaseResponse {
                return GeneralCaseResponse(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) CaseModel.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<GeneralCaseResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
