/*
 * Holds the success flag, message and created case label from a JSON response; it does not
 * implement Parcelable.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.caselabel.CaseLabelModel

data class CreateLabelResponse(
    @u("success") val success: Boolean? = null,
    @u("message") val message: String? = null,
    @u("caseLabel") val caseLabel: CaseLabelModel? = null
)
