/*
 * Holds four optional lists of response parameters, filled from the JSON keys header, body, footer
 * and buttons, and passes them between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must agree on one layout. For each list, in the order header, body,
 * footer, buttons, there is a presence flag int, then, when the list is present, its size and each
 * element written by ResponseParameterModel's own writeToParcel. Reading consumes values in
 * exactly that sequence, so reordering or adding a field on only one side shifts every later read.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

data class ResponseParameterListModel (
    @field:JsonProperty("header") var header: ArrayList<ResponseParameterModel>?=null,
    @field:JsonProperty("body") var body: ArrayList<ResponseParameterModel>?=null,
    @field:JsonProperty("footer") var footer: ArrayList<ResponseParameterModel>?=null,
    @field:JsonProperty("buttons") var buttons: ArrayList<ResponseParameterModel>?=null
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResponseParameterListModel> = object : Parcelable.Creator<ResponseParameterListModel> {
            // Each list is read as flag, then length, then that many elements through
            // ResponseParameterModel.CREATOR, and a zero flag gives null without reading a length.
            // An empty list, written as flag 1 and length 0, comes back as an empty list rather
            // than null.
            override fun createFromParcel(parcel: Parcel): ResponseParameterListModel {
                return ResponseParameterListModel(
                        if (parcel.readInt() == 0) null else parcel.readInt().let { length ->
                            ArrayList<ResponseParameterModel>(length).apply {
                                repeat(length) { add(ResponseParameterModel.CREATOR.createFromParcel(parcel)) }
                            }
                        },
                        if (parcel.readInt() == 0) null else parcel.readInt().let { length ->
                            ArrayList<ResponseParameterModel>(length).apply {
                                repeat(length) { add(ResponseParameterModel.CREATOR.createFromParcel(parcel)) }
                            }
                        },
                        if (parcel.readInt() == 0) null else parcel.readInt().let { length ->
                            ArrayList<ResponseParameterModel>(length).apply {
                                repeat(length) { add(ResponseParameterModel.CREATOR.createFromParcel(parcel)) }
                            }
                        },
                        if (parcel.readInt() == 0) null else parcel.readInt().let { length ->
                            ArrayList<ResponseParameterModel>(length).apply {
                                repeat(length) { add(ResponseParameterModel.CREATOR.createFromParcel(parcel)) }
                            }
                        }
                )
            }
            override fun newArray(size: Int): Array<ResponseParameterListModel?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field is a file descriptor or other special parcel object.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: a header with two parameters and the other lists null writes 1, 2, the two
     * parameters' fields, then 0, 0, 0 for body, footer and buttons.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if(header == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(header?.size!!)
            for (header in header!!) {
                header.writeToParcel(out, flags)
            }
        }
        if(body == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(body?.size!!)
            for (body in body!!) {
                body.writeToParcel(out, flags)
            }
        }
        if(footer == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(footer?.size!!)
            for (footer in footer!!) {
                footer.writeToParcel(out, flags)
            }
        }
        if(buttons == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(buttons?.size!!)
            for (buttons in buttons!!) {
                buttons.writeToParcel(out, flags)
            }
        }
    }
}
