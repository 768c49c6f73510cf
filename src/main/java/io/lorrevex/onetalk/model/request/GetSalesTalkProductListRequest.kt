/*
 * Holds the search text, category, paging and sort settings for a product list query. Jackson
 * reads and writes it as JSON, and Android can pass it as a Parcelable. Each mutator changes one
 * setting and resets pageNumber to 1, so the next fetch starts again from the first page.
 */
package io.lorrevex.onetalk.model.request

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetSalesTalkProductListRequest(
        @JsonProperty("search")
        var search: String = "",
        @JsonProperty("categoryID")
        var categoryID: String = "",
        @JsonProperty("pageNumber")
        var pageNumber: Int = 1,
        @JsonProperty("pageSize")
        var pageSize: Int = 20,
        @JsonProperty("sortBy")
        var sortBy: String = "id",
        @JsonProperty("sortOrder")
        var sortOrder: String = "ASC"
) : Parcelable {
    fun changeCategory(categoryID: String) {
        this.categoryID = categoryID
        this.pageNumber = 1
    }

    fun changeSearch(search: String) {
        this.search = search
        this.pageNumber = 1
    }

    // Selecting the current sort field again flips the order instead
    fun changeSortBy(sortBy: String) {
        if (this.sortBy == sortBy) {
            changeSortOrder()
            return
        }
        this.sortBy = sortBy
        // A new sort field always starts ascending: with sortBy "id" and "DESC", calling
        // changeSortBy("name") gives "name" and "ASC".
        this.sortOrder = "ASC"
        this.pageNumber = 1
    }

    fun changeSortOrder() {
        // Any value other than "ASC", including lowercase "asc", becomes "ASC".
        sortOrder = if (sortOrder == "ASC") "DESC" else "ASC"
        pageNumber = 1
    }
}
