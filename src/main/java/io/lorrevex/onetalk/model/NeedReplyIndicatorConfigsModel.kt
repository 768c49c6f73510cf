/*
 * Holds a configuration made of a custom flag, a first hex color, an update time and a list of
 * levels, and flattens it into a Parcel with the levels written inline after their count.
 * createFromParcel reads the fields in the same order and rebuilds each level through
 * NeedReplyIndicatorLevelModel's CREATOR.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class NeedReplyIndicatorConfigsModel(
    @JsonProperty("isCustom")
    var isCustom: Boolean = false,
    @JsonProperty("firstHexColor")
    var firstHexColor: String = "",
    @JsonProperty("updatedTime")
    var updatedTime: Long = 0,
    @JsonProperty("levels")
    var levels: List<NeedReplyIndicatorLevelModel> = ArrayList()

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isCustom) 1 else 0)
        parcel.writeString(firstHexColor)
        parcel.writeLong(updatedTime)
        // The count tells the reader how many levels follow, so an empty list writes just 0.
        parcel.writeInt(levels.size)
        levels.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<NeedReplyIndicatorConfigsModel> {
        override fun createFromParcel(parcel: Parcel): NeedReplyIndicatorConfigsModel {
            // The readString()!! throws if a null string sits at the firstHexColor position.
            return NeedReplyIndicatorConfigsModel(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readLong(),
                mutableListOf<NeedReplyIndicatorLevelModel>().apply {
                    // For example, a count of 3 makes three consecutive level reads from this same
                    // parcel.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(NeedReplyIndicatorLevelModel.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<NeedReplyIndicatorConfigsModel?> {
            return arrayOfNulls(size)
        }
    }

}
