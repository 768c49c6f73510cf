/*
 * Carries the outcome of creating a user segment, read from JSON, and writes it to and reads it
 * from a Parcel. The boolean and the nested segment each get a presence flag, so null survives the
 * round trip. The message relies on writeString's own null handling. createFromParcel must read
 * the three values in the order writeToParcel wrote them.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.UserSegmentModel

data class CreateUserSegmentResponse(
    @field:u("success") val success: Boolean? = null,
    @field:u("message") val message: String? = null,
    @field:u("segment") val segment: UserSegmentModel? = null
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
        val segment = this.segment
        if (segment == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The segment is written inline by its own writeToParcel, with no class name, so the
            // reader must call UserSegmentModel.CREATOR directly.
            segment.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CreateUserSegmentResponse> {
            override fun createFromParcel(parcel: Parcel): CreateUserSegmentResponse {
                return CreateUserSegmentResponse(
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) UserSegmentModel.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<CreateUserSegmentResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
