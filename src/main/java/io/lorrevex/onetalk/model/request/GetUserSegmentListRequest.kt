/*
 * Holds a search text and paging settings for a user segment query, starting at page 1 with 20
 * entries, for Jackson and Parcelable use.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetUserSegmentListRequest(
        @JsonProperty("search")
        var search: String = "",
        @JsonProperty("pageNumber")
        var pageNumber: Int = 1,
        @JsonProperty("pageSize")
        var pageSize: Int = 20
) : Parcelable
