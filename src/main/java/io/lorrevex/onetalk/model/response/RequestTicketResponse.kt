package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u

/**
 * The chat SDK's sign-in ticket for the organization, passed to LorreVex.authenticateWithAuthTicket.
 */
data class RequestTicketResponse(
    @field:u("ticket") var ticket: String? = null
)
