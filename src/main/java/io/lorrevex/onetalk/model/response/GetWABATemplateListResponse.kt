/*
 * Carries the template list found under the JSON key "templates" and moves it across Android
 * Parcels. writeToParcel writes a presence flag, then a count, then each template's own record.
 * CREATOR reads that sequence back in the same order, so the two sides must change together. Both
 * also depend on MessageTemplateModel's writeToParcel and CREATOR handling its fields in matching
 * order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.MessageTemplateModel

data class GetWABATemplateListResponse(
        @field:u("templates")
        var templates: ArrayList<MessageTemplateModel>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list is written as a lone 0. Two templates give 1, 2, then two template records.
        // Elements carry no per-item null flag, because the element type is non-null.
        templates.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { template ->
                    template.writeToParcel(out, flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetWABATemplateListResponse> =
                object : Parcelable.Creator<GetWABATemplateListResponse> {
                    override fun createFromParcel(parcel: Parcel): GetWABATemplateListResponse =
                            GetWABATemplateListResponse(
                                    if (parcel.readInt() == 0) {
                                        null
                                    } else {
                                        val count = parcel.readInt()
                                        ArrayList<MessageTemplateModel>(count).apply {
                                            for (i in 0 until count) {
                                                add(MessageTemplateModel.CREATOR.createFromParcel(parcel))
                                            }
                                        }
                                    }
                            )

                    override fun newArray(size: Int): Array<GetWABATemplateListResponse?> = arrayOfNulls(size)
                }
    }
}
