/*
 * Wraps one string ID in a Parcelable body that Jackson writes under the "id" key.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IdStringRequest(
        @field:JsonProperty("id")
        val id: String = ""
) : Parcelable
