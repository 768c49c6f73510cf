/*
 * Holds one language's text set (header, body and footer text in named and indexed forms,
 * parameter counts, button data, timestamps and parameters), bound to JSON keys by Jackson and
 * passed between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in exactly that order, so the two must
 * always be changed together. Strings go straight through writeString, which accepts null. Each
 * nullable number or nested object is preceded by an int flag: 0 for null and 1 for present.
 * Buttons and parameters are written and read by their own parcel code.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty as u

data class LanguageModel constructor(
        @field:u("languageCode")
        var languageCode: String? = null,
        @field:u("languageName")
        var languageName: String? = null,
        @field:u("headerFormat")
        var headerFormat: String? = null,
        @field:u("headerTextNamed")
        var headerTextNamed: String? = null,
        @field:u("headerTextIndexed")
        var headerTextIndexed: String? = null,
        @field:u("headerParamCount")
        var headerParamCount: Int? = null,
        @field:u("bodyTextNamed")
        var bodyTextNamed: String? = null,
        @field:u("bodyTextIndexed")
        var bodyTextIndexed: String? = null,
        @field:u("bodyParamCount")
        var bodyParamCount: Int? = null,
        @field:u("footerTextNamed")
        var footerTextNamed: String? = null,
        @field:u("footerTextIndexed")
        var footerTextIndexed: String? = null,
        @field:u("footerParamCount")
        var footerParamCount: Int? = null,
        @field:u("buttonType")
        var buttonType: String? = null,
        @field:u("buttonParamCount")
        var buttonParamCount: Int? = null,
        @field:u("buttons")
        var buttons: ArrayList<TemplateButtonModel>? = null,
        @field:u("createdTime")
        var createdTime: Long? = null,
        @field:u("updatedTime")
        var updatedTime: Long? = null,
        @field:u("parameters")
        var parameters: ResponseParameterListModel? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LanguageModel> {
        override fun createFromParcel(parcel: Parcel): LanguageModel {
            // Arguments are read in writeToParcel's order. For a nullable value the flag int is
            // read first, and the value only when the flag is non-zero: the ints 1 then 3 give
            // headerParamCount 3, while a single 0 gives null and the next read moves on to the
            // next field.
            return LanguageModel(
                    parcel.readString(), // languageCode
                    parcel.readString(), // languageName
                    parcel.readString(), // headerFormat
                    parcel.readString(), // headerTextNamed
                    parcel.readString(), // headerTextIndexed
                    if (parcel.readInt() == 0) null else parcel.readInt(), // headerParamCount
                    parcel.readString(), // bodyTextNamed
                    parcel.readString(), // bodyTextIndexed
                    if (parcel.readInt() == 0) null else parcel.readInt(), // bodyParamCount
                    parcel.readString(), // footerTextNamed
                    parcel.readString(), // footerTextIndexed
                    if (parcel.readInt() == 0) null else parcel.readInt(), // footerParamCount
                    parcel.readString(), // buttonType
                    if (parcel.readInt() == 0) null else parcel.readInt(), // buttonParamCount
                    if (parcel.readInt() == 0) null else {
                        // buttons
                        val size = parcel.readInt()
                        // The size is the count that writeToParcel stored after the flag. A size
                        // of 0 makes the range 1..0 empty, so an empty list comes back as an empty
                        // list, not null.
                        val buttons = ArrayList<TemplateButtonModel>(size)
                        for (i in 1..size) {
                            // button details
                            buttons.add(TemplateButtonModel.CREATOR.createFromParcel(parcel))
                        }
                        buttons
                    },
                    if (parcel.readInt() == 0) null else parcel.readLong(), // createdTime
                    if (parcel.readInt() == 0) null else parcel.readLong(), // updatedTime
                    if (parcel.readInt() == 0) null else ResponseParameterListModel.CREATOR.createFromParcel(parcel) // parameters
            )
        }

        /**
         * The Parcelable framework calls this to allocate typed arrays, and the slots stay null
         * until they are filled.
         */
        override fun newArray(size: Int): Array<LanguageModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 says the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(languageCode)
        parcel.writeString(languageName)
        parcel.writeString(headerFormat)
        parcel.writeString(headerTextNamed)
        parcel.writeString(headerTextIndexed)
        // createFromParcel checks this flag before it reads the int. Skipping the flag would shift
        // every later read by one int.
        if (headerParamCount == null) {
            // headerParamCount is null
            parcel.writeInt(0)
        } else {
            // headerParamCount is not null
            parcel.writeInt(1)
            // The elvis fallback is there only because Kotlin cannot smart-cast a mutable property
            // after a null check. In this branch the real value is written.
            parcel.writeInt(headerParamCount ?: 0)
        }
        parcel.writeString(bodyTextNamed)
        parcel.writeString(bodyTextIndexed)
        if (bodyParamCount == null) {
            // bodyParamCount is null
            parcel.writeInt(0)
        } else {
            // bodyParamCount is not null
            parcel.writeInt(1)
            parcel.writeInt(bodyParamCount ?: 0)
        }
        parcel.writeString(footerTextNamed)
        parcel.writeString(footerTextIndexed)
        if (footerParamCount == null) {
            // footerParamCount is null
            parcel.writeInt(0)
        } else {
            // footerParamCount is not null
            parcel.writeInt(1)
            parcel.writeInt(footerParamCount ?: 0)
        }
        parcel.writeString(buttonType)
        if (buttonParamCount == null) {
            // buttonParamCount is null
            parcel.writeInt(0)
        } else {
            // buttonParamCount is not null
            parcel.writeInt(1)
            parcel.writeInt(buttonParamCount ?: 0)
        }
        if (buttons == null) {
            // buttons is null
            parcel.writeInt(0)
        } else {
            // buttons is not null
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many button records to pull.
            // Each button then writes its own fields inline, in sequence.
            parcel.writeInt(buttons?.size ?: 0)
            for (button in buttons ?: arrayListOf()) {
                button.writeToParcel(parcel, flags)
            }
        }
        if (createdTime == null) {
            // createdTime is null
            parcel.writeInt(0)
        } else {
            // createdTime is not null
            parcel.writeInt(1)
            // Times use writeLong to match the readLong in createFromParcel; writing an int here
            // would misalign everything after it.
            parcel.writeLong(createdTime ?: 0L)
        }
        if (updatedTime == null) {
            // updatedTime is null
            parcel.writeInt(0)
        } else {
            // updatedTime is not null
            parcel.writeInt(1)
            parcel.writeLong(updatedTime ?: 0L)
        }
        if (parameters == null) {
            // parameters is null
            parcel.writeInt(0)
        } else {
            // parameters is not null
            parcel.writeInt(1)
            // The parameter list writes its own fields inline, and
            // ResponseParameterListModel.CREATOR reads them back.
            parameters?.writeToParcel(parcel, flags)
        }
    }
}
