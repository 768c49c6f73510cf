/*
 * Carries the ids of closed cases and a message parsed from JSON. It flattens them into a Parcel
 * as a count, then each id as an int, then the string, and CREATOR reads them back in that same
 * order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class CloseMultipleCasesResponse(
    @field:JsonProperty("closedIDs")
    var closedIDs: ArrayList<Int> = arrayListOf(),
    @field:JsonProperty("message")
    var message: String = ""
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first so the reader knows how many ints follow; for example, ids [4, 9]
        // are written as 2, 4, 9.
        dest.writeInt(closedIDs.size)
        closedIDs.forEach {
            dest.writeInt(it)
        }
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloseMultipleCasesResponse> =
            object : Parcelable.Creator<CloseMultipleCasesResponse> {
                override fun createFromParcel(source: Parcel): CloseMultipleCasesResponse =
                    CloseMultipleCasesResponse(
                        ArrayList<Int>().apply {
                            val size = source.readInt()
                            repeat(size) {
                                add(source.readInt())
                            }
                        },
                        source.readString()!!
                    )

                override fun newArray(size: Int): Array<CloseMultipleCasesResponse?> =
                    arrayOfNulls(size)
            }
    }
}
