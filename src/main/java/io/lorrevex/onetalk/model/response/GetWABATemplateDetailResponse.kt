/*
 * Holds one message template and its languages as read by Jackson, and parcels both for Android.
 * Each field is written as a presence flag followed by its data, template first and languages
 * second. createFromParcel reads the flags and data back in exactly that order, so changing the
 * order on only one side misaligns the stream.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u
import io.lorrevex.onetalk.model.LanguageModel
import io.lorrevex.onetalk.model.MessageTemplateModel

data class GetWABATemplateDetailResponse(
    @field:u("template")
    var template: MessageTemplateModel? = null,
    @field:u("languages")
    var languages: ArrayList<LanguageModel>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        // A null template writes only flag 0, so no template data enters the parcel.
        if (template == null) {
            writeInt(0)
        } else {
            writeInt(1)
            template?.writeToParcel(out, flags)
        }

        if (languages == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(languages!!.size)
            languages!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<GetWABATemplateDetailResponse> {
        override fun createFromParcel(parcel: Parcel): GetWABATemplateDetailResponse = parcel.run {
            GetWABATemplateDetailResponse(
                template = if (readInt() == 0) null else MessageTemplateModel.CREATOR.createFromParcel(parcel),
                languages = if (readInt() == 0) null else ArrayList<LanguageModel>().apply {
                    // Two languages, for example, are written as flag 1, count 2 and then both
                    // elements, and on reading, flag 1 and count 2 rebuild both.
                    repeat(readInt()) { add(LanguageModel.CREATOR.createFromParcel(parcel)) }
                }
            )
        }

        override fun newArray(size: Int): Array<GetWABATemplateDetailResponse?> {
            return arrayOfNulls(size)
        }
    }
}
