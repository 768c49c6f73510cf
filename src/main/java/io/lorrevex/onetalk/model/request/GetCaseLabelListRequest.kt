/*
 * Holds the search text sent as JSON when requesting case labels.
 */
package io.lorrevex.onetalk.model.request

import com.fasterxml.jackson.annotation.JsonProperty as u

data class GetCaseLabelListRequest(
        @u("search") var search: String? = ""
)
