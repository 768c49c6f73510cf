/*
 * Jackson reads a status string and an error string, each null if absent.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u

internal data class GetSalesTalkStatusResponse(
    @field:u("status")
    val status: String? = null,
    @field:u("error")
    val error: String? = null
)
