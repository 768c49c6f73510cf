/*
 * Request body for sending a message to a phone number: every field is optional and defaults to
 * null, and Jackson reads and writes each one under the JSON name in its annotation.
 */
package io.lorrevex.onetalk.model.request

import com.fasterxml.jackson.annotation.JsonProperty

data class SendWhatsAppMessageRequest(
    @field:JsonProperty("filename") val filename: String? = null,
    @field:JsonProperty("messageType") val messageType: String? = null,
    @field:JsonProperty("phone") val phone: String? = null,
    @field:JsonProperty("caption") val caption: String? = null,
    @field:JsonProperty("body") val body: String? = null,
    @field:JsonProperty("channelID") val channelID: Int? = null,
    @field:JsonProperty("topicID") val topicID: Int? = null,
    @field:JsonProperty("localID") val localID: String? = null
)
