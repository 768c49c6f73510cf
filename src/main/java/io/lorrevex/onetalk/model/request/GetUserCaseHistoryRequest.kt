/*
 * Carries a user ID and paging settings for a case-history query, with Jackson names on the
 * backing fields and pages of 100 by default.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetUserCaseHistoryRequest(
        @field:JsonProperty("userID")
        var userID: String = "",
        @field:JsonProperty("pageNumber")
        var pageNumber: Int = 1,
        @field:JsonProperty("pageSize")
        var pageSize: Int = 100
) : Parcelable
