/*
 * Jackson maps the JSON key item onto one product model, leaving it null when the key is absent.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u
import io.lorrevex.onetalk.model.SalesTalkProductModel

internal data class GetSalesTalkProductDetailsResponse(

    @field:u("item")
    val item: SalesTalkProductModel? = null
)
