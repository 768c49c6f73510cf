/*
 * Holds inbox settings: whether the Others and Closed tabs show, whether replies are allowed while
 * away and whether handover is allowed, plus an update time. Jackson fills the fields from JSON
 * keys of the same names through the u alias of JsonProperty. The same values can also pass
 * through a Parcel, where each nullable field is written as a presence flag followed by its value.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * The defaults apply when a value is absent: both tabs shown, no reply on away, handover allowed
 * and updatedTime 0. The properties are mutable vars and may still be set to null.
 */
data class InboxConfigsModel(
    @field:u("showTabOthers") var showTabOthers: Boolean? = true,
    @field:u("showTabClosed") var showTabClosed: Boolean? = true,
    @field:u("allowReplyOnAway") var allowReplyOnAway: Boolean? = false,
    @field:u("allowHandoverCase") var allowHandoverCase: Boolean? = true,
    @field:u("updatedTime") var updatedTime: Long? = 0L,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InboxConfigsModel> {
            // A Boolean comes back from two ints. Flag 0 gives null, while flag 1 followed by a
            // non-zero int gives true. updatedTime reads a long after its flag instead.
            override fun createFromParcel(parcel: Parcel) = InboxConfigsModel(
                    showTabOthers = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    showTabClosed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    allowReplyOnAway = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    allowHandoverCase = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    updatedTime = if (parcel.readInt() == 0) null else parcel.readLong(),
            )

            override fun newArray(size: Int): Array<InboxConfigsModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The !! is needed because a mutable class property cannot be smart-cast after the null
        // check. true is written as 1, 1, false as 1, 0 and null as a single 0.
        if (showTabOthers == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showTabOthers!!) 1 else 0)
        }
        if (showTabClosed == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (showTabClosed!!) 1 else 0)
        }
        if (allowReplyOnAway == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (allowReplyOnAway!!) 1 else 0)
        }
        if (allowHandoverCase == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (allowHandoverCase!!) 1 else 0)
        }
        if (updatedTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(updatedTime!!)
        }
    }
}
