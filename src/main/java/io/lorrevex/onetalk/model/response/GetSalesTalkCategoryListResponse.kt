/*
 * Maps the JSON items array to a list of CategoryModel entries for Jackson.
 */
package io.lorrevex.onetalk.model.response

import com.fasterxml.jackson.annotation.JsonProperty as u

import io.lorrevex.onetalk.model.CategoryModel

data class GetSalesTalkCategoryListResponse(
    @field:u("items") val items: ArrayList<CategoryModel>? = null
)
