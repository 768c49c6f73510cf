/*
 * Identifies one template by channel and template ID for a detail query, and both must be given
 * because neither has a default.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetWABATemplateDetailRequest(
        @field:JsonProperty("channelID")
        var channelID: Int,
        @field:JsonProperty("templateID")
        var templateID: Int
) : Parcelable
