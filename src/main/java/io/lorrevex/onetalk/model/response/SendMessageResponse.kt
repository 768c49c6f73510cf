/*
 * Holds a success flag, a message and a reason, and moves them to and from an Android Parcel.
 * success can be null, true or false, so it is written as a presence flag followed by 1 or 0. The
 * two strings follow via writeString, and createFromParcel reads all three back in that order.
 */
package io.lorrevex.onetalk.model.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty as u

data class SendMessageResponse(
        @param:u("success")
        var success: Boolean? = null,
        @param:u("message")
        var message: String? = null,
        @param:u("reason")
        var reason: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // success = false writes 1, 0, and null writes just 0. On reading, any nonzero value after
        // the flag becomes true.
        success.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        out.writeString(message)
        out.writeString(reason)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendMessageResponse> =
                object : Parcelable.Creator<SendMessageResponse> {
                    override fun createFromParcel(parcel: Parcel): SendMessageResponse =
                            SendMessageResponse(
                                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                    parcel.readString(),
                                    parcel.readString(),
                            )

                    override fun newArray(size: Int): Array<SendMessageResponse?> = arrayOfNulls(size)
                }
    }
}
