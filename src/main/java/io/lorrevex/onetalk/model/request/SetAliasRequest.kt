/*
 * Request pairing an alias with a user ID: Jackson maps it to JSON, and it implements Android
 * Parcelable so it can be written to a Parcel and rebuilt from one.
 */
package io.lorrevex.onetalk.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class SetAliasRequest(
    /**
     * Alias name of the user.
     */
    @field:JsonProperty("alias") val alias: String? = null,
    @field:JsonProperty("userID") val userID: String? = null
) : android.os.Parcelable {
    /**
     * Writes alias and then userID, and createFromParcel reads them back in that same order, so
     * the two methods must change together.
     */
    override fun writeToParcel(out: android.os.Parcel, flags: Int) {
        out.writeString(alias)
        out.writeString(userID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<SetAliasRequest> {
        override fun createFromParcel(parcel: android.os.Parcel): SetAliasRequest {
            // The reads are positional, so the first string becomes alias and the second becomes
            // userID; a null written by writeString comes back as null.
            return SetAliasRequest(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SetAliasRequest?> {
            return arrayOfNulls(size)
        }
    }
}
