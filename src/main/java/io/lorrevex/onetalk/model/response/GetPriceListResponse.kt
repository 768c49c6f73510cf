/*
 * Maps the JSON whatsapp key to a list of message prices for Jackson.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.MessagePriceModel

data class GetPriceListResponse(
    @field:u("whatsapp") val whatsapp: ArrayList<MessagePriceModel>? = null
)
