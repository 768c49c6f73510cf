/*
 * Holds a template reply to an existing case, identified by its id and created time, with a
 * template id, language code, parameter list and an optional local id. Jackson reads and writes it
 * as JSON through its field annotations, and Android passes it between components as a Parcelable,
 * where the reading constructor must match the write order field for field.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.RequestParameterListModel

data class ReplyWABAWithTemplateMessageRequest(
    @field:JsonProperty("id")
    var caseID: Int,

    @field:JsonProperty("createdTime")
    var caseCreatedTime: Long,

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
     * Reads values in the order writeToParcel writes them. languageCode is asserted non-null, so a
     * null string at that position throws during unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        RequestParameterListModel.CREATOR.createFromParcel(parcel),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(caseID)
        parcel.writeLong(caseCreatedTime)
        parcel.writeInt(templateID)
        parcel.writeString(languageCode)
        // Writes parameters inline with no class name or null marker before it. The constructor
        // must therefore read it at this exact position through RequestParameterListModel.CREATOR.
        parameters.writeToParcel(parcel, flags)
        parcel.writeString(localID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplyWABAWithTemplateMessageRequest> {
        override fun createFromParcel(parcel: Parcel): ReplyWABAWithTemplateMessageRequest {
            return ReplyWABAWithTemplateMessageRequest(parcel)
        }

        override fun newArray(size: Int): Array<ReplyWABAWithTemplateMessageRequest?> {
            return arrayOfNulls(size)
        }
    }
}
