/*
 * Maps a JSON response whose case field holds one optional CaseModel.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty

import io.lorrevex.onetalk.model.CaseModel

data class CaseModelResponse(
        @field:JsonProperty("case")
        val case: CaseModel? = null
)
