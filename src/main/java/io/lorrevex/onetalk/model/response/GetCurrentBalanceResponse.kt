/*
 * Maps the JSON balances array to a list of BalanceModel entries for Jackson.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.BalanceModel

data class GetCurrentBalanceResponse(
    @field:u("balances") val balances: ArrayList<BalanceModel>? = null
)
