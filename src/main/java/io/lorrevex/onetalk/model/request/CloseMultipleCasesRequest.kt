/*
 * Request body listing case ids to close, plus a flag for sending a closing message. Jackson maps
 * it to JSON through field annotations, and it can be passed between Android components as a
 * Parcelable. The writer and reader share one layout: the id count, then each id, then the flag as
 * an int.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class CloseMultipleCasesRequest(

    @field:u("ids")
    val ids: MutableList<Int> = mutableListOf(),

    @field:u("sendClosingMessage")
    val sendClosingMessage: Boolean = false

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<CloseMultipleCasesRequest> {
        override fun createFromParcel(parcel: Parcel): CloseMultipleCasesRequest {
            val ids = mutableListOf<Int>()
            val listCount: Int = parcel.readInt()
            // Reads exactly as many ids as the stored count, so the flag is read from the right
            // position.
            for (i in 0 until listCount) {
                ids.add(parcel.readInt())
            }
            val sendClosingMessage: Boolean = parcel.readInt() != 0
            return CloseMultipleCasesRequest(ids, sendClosingMessage)
        }

        override fun newArray(size: Int): Array<CloseMultipleCasesRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Ids [4, 9] with the flag set become the ints 2, 4, 9, 1. An empty list writes 0 and then the
     * flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val listCount: Int = ids.size
        dest.writeInt(listCount)
        ids.forEach { id ->
            dest.writeInt(id)
        }
        dest.writeInt(if (sendClosingMessage) 1 else 0)
    }

}
