/*
 * Holds an optional icon id and type, a key and value, a list of strings and two flags, and
 * carries them through an Android Parcel. CREATOR calls the Parcel constructor, which reads the
 * fields back in exactly the order writeToParcel writes them. Changing the order on one side
 * without the other misreads every later field.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import io.lorrevex.onetalk.model.caselabel.CaseLabelModel

import java.util.HashMap

data class CaseDetailItem(
    val icon: Int? = null,
    val key: String? = null,
    val value: String? = null,
    val dataList: List<String>?,
    val type: Int? = null,
    val copyEnabled: Boolean = false,
    val selectEnabled: Boolean = false
) : Parcelable {
    /**
     * These three properties are declared in the body, so equals, hashCode, toString and copy
     * ignore them. writeToParcel does not write them either, so an item rebuilt from a parcel has
     * all three null.
     */
    var intDataList: List<Int>? = null

    var broadcastMessage: BroadcastMessageModel? = null

    var caseLabelList: HashMap<String, CaseLabelModel>? = null

    // Nullable ints are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (icon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(icon)
        }
        parcel.writeString(key)
        parcel.writeString(value)
        // A null dataList is written as a null list, and createStringArrayList turns it back into
        // null.
        parcel.writeStringList(dataList)
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        // Each boolean is written as 1 or 0 and read back as true for any nonzero value.
        parcel.writeInt(if (copyEnabled) 1 else 0)
        parcel.writeInt(if (selectEnabled) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CaseDetailItem> {
        override fun createFromParcel(parcel: Parcel): CaseDetailItem {
            return CaseDetailItem(parcel)
        }

        override fun newArray(size: Int): Array<CaseDetailItem?> {
            return arrayOfNulls(size)
        }
    }
}
