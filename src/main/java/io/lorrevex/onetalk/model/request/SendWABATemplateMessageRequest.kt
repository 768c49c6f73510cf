/*
 * Holds a new template message sent to a phone number on a given channel, phone number id and
 * topic, with a template id, language code, parameter list and an optional local id. Jackson maps
 * the annotated fields to JSON, and Android moves the object between components as a Parcelable.
 * The field order in writeToParcel and in the reading constructor must stay identical.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.RequestParameterListModel

data class SendWABATemplateMessageRequest(
    @field:JsonProperty("channelID")
    var channelID: Int,

    @field:JsonProperty("phoneNumberID")
    var phoneNumberID: String,

    @field:JsonProperty("topicID")
    var topicID: Int,

    @field:JsonProperty("phone")
    var phone: String,

    @field:JsonProperty("templateID")
    var templateID: Int,

    @field:JsonProperty("languageCode")
    var languageCode: String,

    @field:JsonProperty("parameters")
    var parameters: RequestParameterListModel,

    @field:JsonProperty("localID")
    var localID: String?,
) : Parcelable {

    /**
     * Reads values in the same order writeToParcel writes them. phoneNumberID, phone and
     * languageCode are asserted non-null, so a null at any of those positions throws during
     * unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        RequestParameterListModel.CREATOR.createFromParcel(parcel),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelID)
        parcel.writeString(phoneNumberID)
        parcel.writeInt(topicID)
        parcel.writeString(phone)
        parcel.writeInt(templateID)
        parcel.writeString(languageCode)
        // Writes parameters inline with no class name or null marker. The constructor must read it
        // back at this exact position through RequestParameterListModel.CREATOR.
        parameters.writeToParcel(parcel, flags)
        // localID is written last and may be null, which writeString encodes on its own.
        parcel.writeString(localID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendWABATemplateMessageRequest> {
        override fun createFromParcel(parcel: Parcel): SendWABATemplateMessageRequest {
            return SendWABATemplateMessageRequest(parcel)
        }

        override fun newArray(size: Int): Array<SendWABATemplateMessageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
