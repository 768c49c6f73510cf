/*
 * Jackson fills one page of a product listing, with the models under key items plus the paging
 * fields hasMore, totalItems and totalPages, each null when absent.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u
import io.lorrevex.onetalk.model.SalesTalkProductModel

internal data class GetSalesTalkProductListResponse(

    @field:u("items")
    val items: ArrayList<SalesTalkProductModel>? = null,
    @field:u("hasMore")
    var hasMore: Boolean? = null,
    @field:u("totalItems")
    var totalItems: Int? = null,
    @field:u("totalPages")
    var totalPages: Int? = null
)
