/*
 * Groups request parameters into four optional lists that Jackson maps from JSON and Android
 * passes as a Parcelable. Each list is written as a flag int, then, when present, its size and
 * each element through RequestParameterModel.writeToParcel. createFromParcel reads the four
 * sections back in the same fixed order through RequestParameterModel.createFromParcel. The parcel
 * stores no field names, so the section order and the element order must match on both sides.
 */
package io.lorrevex.onetalk.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

import java.util.ArrayList

data class RequestParameterListModel(
    @u("header") var header: ArrayList<RequestParameterModel>? = null,
    @u("body") var body: ArrayList<RequestParameterModel>? = null,
    @u("footer") var footer: ArrayList<RequestParameterModel>? = null,
    @u("buttons") var buttons: ArrayList<RequestParameterModel>? = null) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RequestParameterListModel> {
        //create model from parcel
        override fun createFromParcel(parcel: Parcel): RequestParameterListModel {
            var tempHeader: ArrayList<RequestParameterModel>? = null;
            // A flag of 0 leaves the list null. Any other value means a size follows, then that
            // many name/value entries.
            if(parcel.readInt() != 0){
                val size = parcel.readInt()
                // The list is presized from the stored size. A size of 0 yields an empty list
                // rather than null, so an empty list and an absent list stay distinct.
                tempHeader = ArrayList(size)
                for (i in 0 until size){
                    // Each element uses up two strings from the parcel, so all size elements must
                    // be read before the next section's flag is reached.
                    val tempRequestParameterModel = RequestParameterModel.createFromParcel(parcel)
                    tempHeader.add(tempRequestParameterModel)
                }
            }
            // Body, footer and buttons repeat the same flag, size and elements read, in the order
            // writeToParcel emits them.
            var tempBody: ArrayList<RequestParameterModel>? = null;
            if(parcel.readInt() != 0){
                val size = parcel.readInt()
                tempBody = ArrayList(size)
                for (i in 0 until size){
                    val tempRequestParameterModel = RequestParameterModel.createFromParcel(parcel)
                    tempBody.add(tempRequestParameterModel)
                }
            }
            var tempFooter: ArrayList<RequestParameterModel>? = null;
            if(parcel.readInt() != 0){
                val size = parcel.readInt()
                tempFooter = ArrayList(size)
                for (i in 0 until size){
                    val tempRequestParameterModel = RequestParameterModel.createFromParcel(parcel)
                    tempFooter.add(tempRequestParameterModel)
                }
            }
            var tempButtons: ArrayList<RequestParameterModel>? = null;
            if(parcel.readInt() != 0){
                val size = parcel.readInt()
                tempButtons = ArrayList(size)
                for (i in 0 until size){
                    val tempRequestParameterModel = RequestParameterModel.createFromParcel(parcel)
                    tempButtons.add(tempRequestParameterModel)
                }
            }
            return RequestParameterListModel(
                header = tempHeader,
                body = tempBody,
                footer = tempFooter,
                buttons = tempButtons)
        }

        override fun newArray(size:Int) : Array<RequestParameterListModel?>{
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    //write request parameter list values to parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            // For example, a header with two entries writes 1, then 2, then two name/value string
            // pairs, while a null header writes only 0.
            if (header != null) {
                writeInt(1)
                writeInt(header!!.size)
                for (temp:RequestParameterModel in header!!) {
                    // Each element writes itself inline with no type marker, which is why
                    // createFromParcel calls RequestParameterModel.createFromParcel directly.
                    temp.writeToParcel(parcel,flags)
                }
            }else{
                writeInt(0)
            }
            // Body, footer and buttons follow the header in this fixed order, matching the reads
            // in createFromParcel.
            if (body != null) {
                writeInt(1)
                writeInt(body!!.size)
                for (temp:RequestParameterModel in body!!) {
                    temp.writeToParcel(parcel,flags)
                }
            }else{
                writeInt(0)
            }
            if (footer != null) {
                writeInt(1)
                writeInt(footer!!.size)
                for (temp:RequestParameterModel in footer!!) {
                    temp.writeToParcel(parcel,flags)
                }
            }else{
                writeInt(0)
            }
            if (buttons != null) {
                writeInt(1)
                writeInt(buttons!!.size)
                for (temp:RequestParameterModel in buttons!!) {
                    temp.writeToParcel(parcel,flags)
                }
            }else{
                writeInt(0)
            }
        }
    }
}
