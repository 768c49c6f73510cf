/*
 * Carries one message template record whose properties are bound to JSON keys by Jackson
 * annotations and which can be passed through an Android Parcel. writeToParcel writes the fields
 * in constructor order, and CREATOR.createFromParcel reads them back in exactly that order, so the
 * two must always change together. Nullable numbers and the Boolean are preceded by an int
 * presence flag, while Strings rely on the Parcel's own null handling.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property is nullable and defaults to null, so a template built with missing values keeps
 * null rather than a zero or empty value.
 */
data class MessageTemplateModel(
    @JsonProperty("id")
    var id : Int? = null,
    @JsonProperty("name")
    var name : String? = null,
    @JsonProperty("categoryCode")
    var categoryCode : String? = null,
    @JsonProperty("categoryName")
    var categoryName : String? = null,
    @JsonProperty("templateType")
    var templateType : String? = null,
    @JsonProperty("isEnabled")
    var isEnabled : Boolean? = null,
    @JsonProperty("createdTime")
    var createdTime : Long? = null,
    @JsonProperty("updatedTime")
    var updatedTime : Long? = null,
    @JsonProperty("deletedTime")
    var deletedTime : Long? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are prefixed with a presence flag (0 = null, 1 = value follows)
        val id = this.id
        // For example, an id of 42 writes 1 then 42, while a null id writes only 0.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        // Strings carry no presence flag because writeString itself records null.
        parcel.writeString(name)
        parcel.writeString(categoryCode)
        parcel.writeString(categoryName)
        parcel.writeString(templateType)
        val isEnabled = this.isEnabled
        if (isEnabled == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean becomes a second int after the flag: false writes 1, 0 and true writes
            // 1, 1.
            parcel.writeInt(if (isEnabled) 1 else 0)
        }
        val createdTime = this.createdTime
        if (createdTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(createdTime)
        }
        val updatedTime = this.updatedTime
        if (updatedTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(updatedTime)
        }
        val deletedTime = this.deletedTime
        if (deletedTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(deletedTime)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MessageTemplateModel> {
        override fun createFromParcel(parcel: Parcel): MessageTemplateModel {
            // Arguments are read in the same order they were written, and the isEnabled slot turns
            // any nonzero second int into true.
            return MessageTemplateModel(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MessageTemplateModel?> {
            return arrayOfNulls(size)
        }
    }

}
