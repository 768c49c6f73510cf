/*
 * Names a case, topic and agent account for a handover request, and each ID is nullable and
 * defaults to 0 when left out.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HandoverCaseRequest(
    @field:JsonProperty("id")
    val id: Int? = 0,
    @field:JsonProperty("topicID")
    val topicID: Int? = 0,
    @field:JsonProperty("agentAccountID")
    val agentAccountID: Int? = 0
) : Parcelable
