package io.lorrevex.onetalk.viewmodel

import androidx.lifecycle.ViewModel

import io.lorrevex.onetalk.model.CaseListModel
import io.lorrevex.onetalk.model.request.GetCaseListRequest

/**
 * State of one case list page: its rows, the request they were loaded with, the selected case ids
 * and the paging state. It outlives the page's view.
 */
class CaseListViewModel : ViewModel() {
    val caseList = ArrayList<CaseListModel>()
    val selectedCaseIDs = ArrayList<Int>()
    var request: GetCaseListRequest? = null
    var totalCases = 0
    var hasMore = false
    var isLoading = false
    var isLoaded = false
    var isLoadFailed = false

    /**
     * Counts list requests, so a response to a request that a newer one replaced is dropped.
     */
    var requestCount = 0
}
