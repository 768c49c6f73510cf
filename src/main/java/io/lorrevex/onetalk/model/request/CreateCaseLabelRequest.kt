/*
 * JSON body for creating a case label. Every field is nullable, defaults to null, and has no
 * Parcelable support.
 */
package io.lorrevex.onetalk.model.request

import com.fasterxml.jackson.annotation.JsonProperty as u

data class CreateCaseLabelRequest(

    @field:u("name")
    val name: String? = null,

    @field:u("description")
    val description: String? = null,

    @field:u("backgroundColor")
    val backgroundColor: String? = null

)
