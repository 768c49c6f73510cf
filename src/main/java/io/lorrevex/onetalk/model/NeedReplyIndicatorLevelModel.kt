/*
 * Holds one indicator level with a sequence, a hex color and its after values, and writes them to
 * a Parcel as six fields in a fixed order.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class NeedReplyIndicatorLevelModel(
    @JsonProperty("sequence")
    var sequence: Int = 0,
    @JsonProperty("hexColor")
    var hexColor: String = "",
    @JsonProperty("afterValue")
    var afterValue: Int = 0,
    @JsonProperty("afterType")
    var afterType: String = "",
    @JsonProperty("afterMinutes")
    var afterMinutes: Int = 0,
    @JsonProperty("afterSeconds")
    var afterSeconds: Int = 0
) : Parcelable {

    /**
     * This level is also written inline inside NeedReplyIndicatorConfigsModel's parcel, so
     * changing these fields or their order shifts every value read after it there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sequence)
        parcel.writeString(hexColor)
        parcel.writeInt(afterValue)
        parcel.writeString(afterType)
        parcel.writeInt(afterMinutes)
        parcel.writeInt(afterSeconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NeedReplyIndicatorLevelModel> {
        override fun createFromParcel(parcel: Parcel): NeedReplyIndicatorLevelModel {
            // Reads the six fields in write order, and the !! on each string throws if null is
            // found there.
            return NeedReplyIndicatorLevelModel(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NeedReplyIndicatorLevelModel?> {
            return arrayOfNulls(size)
        }
    }

}
