/*
 * Jackson reads one page of user segments, with the JSON key segments feeding the property items
 * and hasMore, totalItems and totalPages as paging fields.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u
import io.lorrevex.onetalk.model.UserSegmentModel

internal data class GetUserSegmentListResponse(
    @field:u("segments")
    val items: ArrayList<UserSegmentModel>? = null,
    @field:u("hasMore")
    var hasMore: Boolean? = null,
    @field:u("totalItems")
    var totalItems: Int? = null,
    @field:u("totalPages")
    var totalPages: Int? = null
)
