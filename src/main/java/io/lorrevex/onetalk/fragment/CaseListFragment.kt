/*
 * Shows one page of support cases for the instance given by instanceKey, loaded in pages from
 * DataManager and kept in CaseListViewModel so the rows, selection and request survive a rebuilt
 * view. The page's request object carries its assignment status, sort, filter, date range, search
 * keyword and paging cursor; each change to it reloads through getCaseList. getCaseList numbers
 * every load, so only the latest reply updates the list. New chat messages arrive through
 * processNewMessage, which updates a row or inserts a case. Counts and filter resets are broadcast
 * to the rest of the app.
 */
package io.lorrevex.onetalk.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPBroadcastManager
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.LorreVex.Model.TAPRoomModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.activity.CaseFilterActivity
import io.lorrevex.onetalk.activity.ChatActivity
import io.lorrevex.onetalk.adapter.CaseListAdapter
import io.lorrevex.onetalk.application.OneTalkApplication
import io.lorrevex.onetalk.dialog.InfoDialog
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.CaseFilterInterface
import io.lorrevex.onetalk.listener.CaseListInterface
import io.lorrevex.onetalk.listener.ItemListInterface
import io.lorrevex.onetalk.listener.SearchCaseFragmentInterface
import io.lorrevex.onetalk.model.CaseListModel
import io.lorrevex.onetalk.model.CaseModel
import io.lorrevex.onetalk.model.request.GetCaseListRequest
import io.lorrevex.onetalk.model.request.UpdateJunkStatusRequest
import io.lorrevex.onetalk.model.response.CloseMultipleCasesResponse
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse
import io.lorrevex.onetalk.model.response.GetCaseListResponse
import io.lorrevex.onetalk.model.response.UpdateMultipleJunkStatusResponse
import io.lorrevex.onetalk.viewmodel.CaseListViewModel

import java.util.Locale

/**
 * One page of cases: unassigned (0), mine (1), others (2), resolved (3), bot (4), or the search
 * page (5), see Constants.CaseListType. The open lists let the agent select cases and resolve them
 * or mark them as junk.
 */
class CaseListFragment : Fragment() {

    /**
     * Set in onCreate, so it exists before any view callback. cancelSearch and
     * hideCaseSelectionActionsMenu are public and check isInitialized before touching it.
     */
    lateinit var vm: CaseListViewModel
    /**
     * Built in initView with the view model's lists passed in, so a change to vm.caseList or
     * vm.selectedCaseIDs shows after the adapter is notified.
     */
    lateinit var caseListAdapter: CaseListAdapter
    val typingIndicatorTimeoutTimers = HashMap<String, TypingIndicatorTimer>()

    /**
     * Read from the arguments bundle that newInstance fills.
     */
    private val instanceKey: String
        get() = arguments?.getString("instanceKey") ?: ""
    /**
     * Without arguments the page behaves as the unassigned page.
     */
    private val type: Int
        get() = arguments?.getInt("type") ?: Constants.CaseListType.TYPE_UNASSIGNED
    private var searchCaseListener: SearchCaseFragmentInterface? = null

    /**
     * CaseListActivity hands the filter result (request 1006) to every page, so only the page that
     * opened the filter takes it.
     */
    private var isFilterOpened = false

    /**
     * Made on first use and stored in the view model, so later calls return the same object.
     * Writes such as search or sortBy therefore persist, and later loads send them.
     */
    private val caseListRequest: GetCaseListRequest
        get() = vm.request ?: createCaseListRequest().also { vm.request = it }

    companion object {
        /**
         * Passes the key and type through arguments, which the framework restores when it
         * recreates the fragment, rather than through constructor parameters.
         */
        fun newInstance(instanceKey: String, type: Int): CaseListFragment {
            val fragment = CaseListFragment()
            val bundle = Bundle()
            bundle.putString("instanceKey", instanceKey)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the loaded list, flags and request outlive a view rebuilt
        // after a configuration change.
        vm = ViewModelProvider(this)[CaseListViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The search page has its own layout with the search bar and no sort, filter or selection
        // controls.
        val layout = if (type == Constants.CaseListType.TYPE_SEARCH) R.layout.fragment_search_case_list else R.layout.fragment_case_list
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        TAPBroadcastManager.register(requireContext(), broadcastReceiver, "kBroadcastActionStartSearch")
        // The search page never loads on its own; it waits for a keyword. A page already loaded or
        // still loading only redraws from the view model.
        if (type != Constants.CaseListType.TYPE_SEARCH && !vm.isLoaded && !vm.isLoading) {
            getCaseList(true)
        } else {
            showCaseList()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so the receiver is attached only while a
        // view exists.
        TAPBroadcastManager.unregister(requireContext(), broadcastReceiver)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != Constants.RequestCode.CASE_FILTER || !isFilterOpened) {
            return
        }
        // Cleared before the result is checked, so a cancelled or empty result still stops this
        // page waiting.
        isFilterOpened = false
        val request = data?.getParcelableExtra<GetCaseListRequest>("kExtrasRequest")
        if (resultCode != Activity.RESULT_OK || null == request) {
            return
        }
        // The filter screen returns a whole request, which replaces the current one, sort and
        // assignment status included.
        vm.request = request
        getCaseList(true)
    }

    fun setSearchCaseListener(listener: SearchCaseFragmentInterface) {
        searchCaseListener = listener
    }

    /**
     * Clears the search page's keyword and results and tells the listener to close the page.
     */
    fun cancelSearch() {
        if (!::vm.isInitialized) {
            return
        }
        view?.findViewById<EditText>(R.id.et_search)?.setText("")
        // The keyword lives in the shared request, so it is cleared there too, or the next load
        // would still search for it.
        caseListRequest.search = ""
        // Bumping the counter makes any load still in flight stale, so its late reply is dropped
        // instead of refilling the cleared list.
        vm.requestCount++
        vm.isLoading = false
        vm.isLoadFailed = false
        vm.caseList.clear()
        showCaseList()
        searchCaseListener?.onCancelSearchButtonTapped()
    }

    /**
     * Called on every resume of CaseListActivity: a page that has loaded reloads, since the cases
     * may have changed in the screens opened from it. The filter screen's result has arrived by
     * now, so a cancelled filter stops waiting here.
     */
    fun checkAndRefreshCaseListOnResume() {
        isFilterOpened = false
        // Skipped when the first load has not finished, a load is running, or the view is gone.
        if (!::vm.isInitialized || !vm.isLoaded || vm.isLoading || null == view) {
            return
        }
        getCaseList(true)
    }

    /**
     * Updates the row of the message's case with the message and, for a new message in a list
     * sorted by last message, moves the row to the top. A case not in the list is added when it
     * belongs to this page.
     */
    fun processNewMessage(message: TAPMessageModel, isNew: Boolean) {
        val xcRoomID = message.room?.xcRoomID ?: return
        // Runs before the load check, so the update happens even when this page has not loaded.
        OneTalkApplication.Companion!!.updateMessage(instanceKey, message)
        if (!::vm.isInitialized || !vm.isLoaded) {
            return
        }
        // Rows are matched to the message by the room ID of their case.
        val index = vm.caseList.indexOfFirst { it.caseModel?.lorreVexXCRoomID == xcRoomID }
        if (index < 0) {
            if (isNew) {
                addCaseFromMessage(message, xcRoomID)
            }
            return
        }
        val caseListModel = vm.caseList[index]
        val lastMessage = caseListModel.lastMessage
        // An update of an older message leaves the newer last message in place.
        if (!isNew && null != lastMessage && lastMessage.localID != message.localID &&
                (message.created ?: 0L) < (lastMessage.created ?: 0L)) {
            return
        }
        caseListModel.lastMessage = message
        if (isNew) {
            message.created?.let { caseListModel.caseModel.updatedTime = it }
            // Only messages from a visitor raise the unread badge; agent or bot messages do not.
            if ("visitor".equals(message.user?.userRole?.code, true)) {
                caseListModel.unreadCount = caseListModel.unreadCount + 1
            }
            // Moves the row to the top only when it is not already there and the list is not
            // sorted by creation time. Example: a new visitor message for row 5 in a last-message
            // list removes row 5, inserts it at 0 and reports a move from 5 to 0.
            if (index > 0 && caseListRequest.sortBy != Constants.CaseListSortType.CREATED_TIME) {
                vm.caseList.removeAt(index)
                vm.caseList.add(0, caseListModel)
                caseListAdapter.notifyItemMoved(index, 0)
            }
        }
        // Looked up again because the row may have just moved to index 0.
        caseListAdapter.notifyItemChanged(vm.caseList.indexOf(caseListModel))
    }

    fun hideCaseSelectionActionsMenu() {
        if (!::vm.isInitialized) {
            return
        }
        // The adapter holds the same list, so clearing it here unchecks every row once the adapter
        // is notified.
        vm.selectedCaseIDs.clear()
        view?.findViewById<LinearLayout>(R.id.ll_case_selection_actions)?.visibility = View.GONE
        // The adapter may not exist yet when a load starts before initView has run.
        if (::caseListAdapter.isInitialized) {
            caseListAdapter.notifyDataSetChanged()
        }
    }

    private fun createCaseListRequest(): GetCaseListRequest {
        // The resolved and search pages ask for every assignment status; the resolved page is
        // narrowed by the closed-case endpoint.
        val assignmentStatus = when (type) {
            Constants.CaseListType.TYPE_UNASSIGNED -> Constants.CaseAssignmentStatus.UNASSIGNED
            Constants.CaseListType.TYPE_MINE -> Constants.CaseAssignmentStatus.SELF
            Constants.CaseListType.TYPE_OTHERS -> Constants.CaseAssignmentStatus.OTHERS
            Constants.CaseListType.TYPE_BOT -> Constants.CaseAssignmentStatus.CHATBOT
            else -> Constants.CaseAssignmentStatus.ALL
        }
        // The sort chosen in showSortPicker is saved per page type; with none saved the page sorts
        // by last message.
        val savedSort = DataManager.getInstance().getCaseListSortType(type)
        return GetCaseListRequest(
                assignmentStatus = assignmentStatus,
                sortBy = if (savedSort.isNullOrEmpty()) Constants.CaseListSortType.LAST_MESSAGE else savedSort
        )
    }

    private fun initView() {
        val view = requireView()
        caseListAdapter = CaseListAdapter(vm.caseList, vm.selectedCaseIDs, isSelectionEnabled(), caseListInterface)
        val rvCaseList = view.findViewById<RecyclerView>(R.id.rv_case_list)
        rvCaseList.layoutManager = CaseListLayoutManager(requireActivity())
        rvCaseList.adapter = caseListAdapter
        // Loads the next page when the list cannot scroll further down, no load is running and the
        // server said more exist.
        rvCaseList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!vm.isLoading && vm.hasMore && !recyclerView.canScrollVertically(1)) {
                    getCaseList(false)
                }
            }
        })

        // The search page wires only its search bar and returns before the sort, filter and
        // selection controls.
        if (type == Constants.CaseListType.TYPE_SEARCH) {
            val etSearch = view.findViewById<EditText>(R.id.et_search)
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch()
                    return@setOnEditorActionListener true
                }
                false
            }
            view.findViewById<TextView>(R.id.tv_button_start_search).setOnClickListener { startSearch() }
            view.findViewById<TextView>(R.id.tv_button_cancel_search).setOnClickListener { cancelSearch() }
            return
        }

        view.findViewById<TextView>(R.id.tv_button_sort).setOnClickListener { showSortPicker() }
        view.findViewById<TextView>(R.id.tv_button_filter).setOnClickListener { openCaseFilter() }
        val tvDateRange = view.findViewById<TextView>(R.id.tv_button_date_range)
        if (type == Constants.CaseListType.TYPE_RESOLVED) {
            tvDateRange.visibility = View.VISIBLE
            tvDateRange.setOnClickListener { showDateRangePicker() }
        } else {
            tvDateRange.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.tv_button_cancel_selection).setOnClickListener { hideCaseSelectionActionsMenu() }
        view.findViewById<TextView>(R.id.tv_button_resolve_cases).setOnClickListener { resolveSelectedCases() }
        view.findViewById<TextView>(R.id.tv_button_mark_cases_junk).setOnClickListener { markSelectedCasesAsJunk() }
        // The selection lives in the view model, so a rebuilt view shows the menu again for the
        // cases still selected.
        if (vm.selectedCaseIDs.isNotEmpty()) {
            showCaseSelectionActionsMenu()
        }
    }

    /**
     * Only open cases can be resolved, so the resolved and search pages do not select.
     */
    private fun isSelectionEnabled(): Boolean {
        return type != Constants.CaseListType.TYPE_RESOLVED && type != Constants.CaseListType.TYPE_SEARCH
    }

    private fun getCaseList(isReset: Boolean) {
        val request = caseListRequest
        // A reset starts from the first page and drops any selection, since the selected rows may
        // no longer be listed.
        if (isReset) {
            request.lastID = 0
            hideCaseSelectionActionsMenu()
        } else {
            // Paging is by cursor: the ID of the last listed case is sent so the server returns
            // the cases after it.
            request.lastID = vm.caseList.lastOrNull()?.caseModel?.id ?: 0
        }
        vm.isLoading = true
        vm.isLoadFailed = false
        // Each load takes the next number. Replies compare it with the current count, so only the
        // latest load applies. Example: a reset bumps the count from 3 to 4 while page load 3 is
        // pending, and reply 3 is then ignored.
        val requestCount = ++vm.requestCount
        // Shows the spinner only while the list is empty; existing rows stay visible during a
        // reload.
        showCaseList()
        val dataView = object : TAPDefaultDataView<GetCaseListResponse>() {
            override fun onSuccess(response: GetCaseListResponse?) {
                if (requestCount != vm.requestCount) {
                    return
                }
                vm.isLoading = false
                vm.isLoaded = true
                if (isReset) {
                    // Old rows are removed only when the reset's reply arrives, so the list never
                    // blanks while waiting.
                    vm.caseList.clear()
                }
                for (caseModel in response?.cases ?: listOf()) {
                    // Each case is cached by room ID and paired with the cached last message of
                    // its room.
                    OneTalkApplication.Companion!!.getCaseMap(instanceKey)[caseModel.lorreVexXCRoomID] = caseModel
                    vm.caseList.add(CaseListModel(caseModel, OneTalkApplication.Companion!!.getMessageMap(instanceKey)[caseModel.lorreVexXCRoomID]))
                }
                vm.hasMore = response?.hasMore == true
                // Falls back to the number of listed rows when the server omits a total.
                vm.totalCases = response?.totalCases ?: vm.caseList.size
                sendCaseCount()
                showCaseList()
            }

            override fun onError(error: TAPErrorModel?) {
                // Forwards to the string version so both error paths share the stale check.
                onError(error?.message)
            }

            override fun onError(errorMessage: String?) {
                if (requestCount != vm.requestCount) {
                    return
                }
                vm.isLoading = false
                vm.isLoadFailed = true
                showCaseList()
            }
        }
        // Resolved cases and search results come from their own endpoints; every other page uses
        // the open-case list.
        when (type) {
            Constants.CaseListType.TYPE_RESOLVED -> DataManager.getInstance().getClosedCaseList(instanceKey, request, dataView)
            Constants.CaseListType.TYPE_SEARCH -> DataManager.getInstance().getCaseList(instanceKey, request, dataView)
            else -> DataManager.getInstance().getOpenCaseList(instanceKey, request, dataView)
        }
    }

    /**
     * Shows the rows, or the empty state that fits: a failed load offers a retry, a search or
     * filter with no match offers a reset.
     */
    private fun showCaseList() {
        // Load callbacks can arrive after the view is destroyed; the view model is still updated
        // and is drawn on the next view.
        val view = view ?: return
        caseListAdapter.notifyDataSetChanged()
        view.findViewById<ProgressBar>(R.id.pb_case_list_loading).visibility =
                if (vm.isLoading && vm.caseList.isEmpty()) View.VISIBLE else View.GONE
        val llEmptyState = view.findViewById<LinearLayout>(R.id.ll_empty_state)
        val tvEmptyState = view.findViewById<TextView>(R.id.tv_empty_state)
        val tvButtonEmptyState = view.findViewById<TextView>(R.id.tv_button_empty_state)
        if (type != Constants.CaseListType.TYPE_SEARCH) {
            updateOptionButtons()
        }
        // The empty state stays hidden while rows exist, while loading, and before the first load
        // has either finished or failed.
        if (vm.caseList.isNotEmpty() || vm.isLoading || (!vm.isLoadFailed && !vm.isLoaded)) {
            llEmptyState.visibility = View.GONE
            return
        }
        llEmptyState.visibility = View.VISIBLE
        when {
            vm.isLoadFailed -> {
                tvEmptyState.text = getString(R.string.loading_error)
                tvButtonEmptyState.visibility = View.VISIBLE
                tvButtonEmptyState.text = getString(R.string.try_again)
                tvButtonEmptyState.setOnClickListener { getCaseList(true) }
            }
            type == Constants.CaseListType.TYPE_SEARCH -> {
                // A search page with no keyword, such as after cancelSearch, shows no empty state
                // at all.
                if (caseListRequest.search.isNullOrEmpty()) {
                    llEmptyState.visibility = View.GONE
                }
                tvEmptyState.text = getString(R.string.no_results_found_try_different)
                tvButtonEmptyState.visibility = View.GONE
            }
            !caseListRequest.isFilterEmpty() -> {
                tvEmptyState.text = getString(R.string.case_list_filter_empty)
                tvButtonEmptyState.visibility = View.VISIBLE
                tvButtonEmptyState.text = getString(R.string.case_list_reset_filter)
                tvButtonEmptyState.setOnClickListener { resetFilter() }
            }
            else -> {
                tvEmptyState.text = getString(R.string.case_list_empty)
                tvButtonEmptyState.visibility = View.GONE
            }
        }
    }

    private fun updateOptionButtons() {
        val view = view ?: return
        val request = caseListRequest
        val sortName = if (request.sortBy == Constants.CaseListSortType.CREATED_TIME) getString(R.string.case_list_sort_created_time) else getString(R.string.case_list_sort_last_message)
        view.findViewById<TextView>(R.id.tv_button_sort).text = String.format("%s: %s", getString(R.string.sort_by), sortName)
        // Search and dates are blanked in a copy before the check, so the filter button reflects
        // only the filters from the filter screen; dates light the date button instead.
        val isFiltered = !request.copy(search = "", startDate = "", endDate = "").isFilterEmpty()
        view.findViewById<TextView>(R.id.tv_button_filter).setTextColor(ContextCompat.getColor(requireContext(),
                if (isFiltered) R.color.tapColorPrimary else R.color.tapColorTextDark))
        val isDateFiltered = !request.startDate.isNullOrEmpty() || !request.endDate.isNullOrEmpty()
        view.findViewById<TextView>(R.id.tv_button_date_range).setTextColor(ContextCompat.getColor(requireContext(),
                if (isDateFiltered) R.color.tapColorPrimary else R.color.tapColorTextDark))
    }

    /**
     * Clears every filter and the search, keeping the page's assignment status and sort. The "me"
     * tab clears its search bar on kBroadcastActionResetFilter when kExtrasType is its page index
     * plus 3, the same numbering as kBroadcastActionStartSearch.
     */
    private fun resetFilter() {
        val request = caseListRequest
        vm.request = GetCaseListRequest(assignmentStatus = request.assignmentStatus, sortBy = request.sortBy)
        val intent = Intent("kBroadcastActionResetFilter")
        intent.putExtra("kExtrasType", type + 3)
        LocalBroadcastManager.getInstance(OneTalkApplication.getContext()).sendBroadcast(intent)
        getCaseList(true)
    }

    private fun sendCaseCount() {
        // Only the unassigned and mine pages report a count; other pages return without sending.
        val action = when (type) {
            Constants.CaseListType.TYPE_UNASSIGNED -> "kBroadcastActionUpdateUnassignedCount"
            Constants.CaseListType.TYPE_MINE -> "kBroadcastActionUpdateMineCount"
            else -> return
        }
        val intent = Intent(action)
        intent.putExtra("kExtrasCaseCount", vm.totalCases)
        LocalBroadcastManager.getInstance(OneTalkApplication.getContext()).sendBroadcast(intent)
    }

    private fun startSearch() {
        val etSearch = requireView().findViewById<EditText>(R.id.et_search)
        // The keyword is trimmed and lowercased with the default locale, so "  Refund " becomes
        // "refund"; a blank field sends nothing.
        val keyword = etSearch.text.toString().trim().lowercase(Locale.getDefault())
        if (keyword.isEmpty()) {
            return
        }
        TAPUtils.dismissKeyboard(requireActivity(), etSearch)
        caseListRequest.search = keyword
        getCaseList(true)
    }

    private fun openCaseFilter() {
        val intent = Intent(requireActivity(), CaseFilterActivity::class.java)
        intent.putExtra("kExtrasRequest", caseListRequest)
        intent.putExtra("kExtrasInstanceKey", instanceKey)
        // Set before starting, since the result reaches the activity and then every page, and only
        // this flag marks the page that asked.
        isFilterOpened = true
        // Started from the activity, so the result goes to the activity's onActivityResult, which
        // hands it to the pages.
        requireActivity().startActivityForResult(intent, Constants.RequestCode.CASE_FILTER)
        requireActivity().overridePendingTransition(R.anim.tap_slide_up, R.anim.tap_stay)
    }

    private fun showDateRangePicker() {
        // The picker gets the current request, and its result replaces the request as a whole.
        DateRangePickerBottomSheetFragment(caseListRequest, object : CaseFilterInterface {
            override fun onUpdateFilter(caseListFilter: GetCaseListRequest) {
                vm.request = caseListFilter
                getCaseList(true)
            }
        }).show(childFragmentManager, "")
    }

    private fun showSortPicker() {
        val sortTypes = arrayListOf(Constants.CaseListSortType.LAST_MESSAGE, Constants.CaseListSortType.CREATED_TIME)
        val sortNames = arrayListOf(getString(R.string.case_list_sort_last_message), getString(R.string.case_list_sort_created_time))
        // The current sort is preselected by its index in sortTypes; a sort not in the list gives
        // -1.
        ItemPickerBottomSheetFragment(getString(R.string.sort_by), sortNames, sortTypes.indexOf(caseListRequest.sortBy), object : ItemListInterface {
            override fun onItemSelected(position: Int) {
                // getOrNull turns a position outside the two sort types into no change.
                val sortType = sortTypes.getOrNull(position) ?: return
                // Saved per page type so createCaseListRequest picks it up for a new request.
                DataManager.getInstance().saveCaseListSortType(type, sortType)
                caseListRequest.sortBy = sortType
                getCaseList(true)
            }
        }).show(childFragmentManager, "")
    }

    private fun openChat(caseModel: CaseModel) {
        TapCoreChatRoomManager.getInstance(instanceKey).getChatRoomByXcRoomID(caseModel.lorreVexXCRoomID, object : TapCoreGetRoomListener() {
            override fun onSuccess(room: TAPRoomModel) {
                // The room lookup answers later, when the fragment may be detached; without an
                // activity or context the result is dropped.
                val activity = activity ?: return
                ChatActivity.start(activity, instanceKey, room, caseModel)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                val context = context ?: return
                Toast.makeText(context, getString(R.string.error_unable_to_obtain_chat_history), Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun showCaseSelectionActionsMenu() {
        val view = view ?: return
        view.findViewById<LinearLayout>(R.id.ll_case_selection_actions).visibility = View.VISIBLE
        // Shows how many cases are selected, taken from the shared selection list.
        view.findViewById<TextView>(R.id.tv_selected_case_count).text = getString(R.string.format_case_list_selected, vm.selectedCaseIDs.size)
    }

    private fun resolveSelectedCases() {
        // Copied because hideCaseSelectionActionsMenu clears the shared list when the call
        // succeeds.
        val caseIDs = ArrayList(vm.selectedCaseIDs)
        if (caseIDs.isEmpty()) {
            return
        }
        // The flag goes out as sendClosingMessage: resolving sends the closing message.
        DataManager.getInstance().closeMultipleCases(instanceKey, caseIDs, true, object : TAPDefaultDataView<CloseMultipleCasesResponse>() {
            override fun onSuccess(response: CloseMultipleCasesResponse?) {
                // On success the selection is dropped and the list reloads to remove the resolved
                // cases; on failure the selection stays for another try.
                hideCaseSelectionActionsMenu()
                getCaseList(true)
            }

            override fun onError(error: TAPErrorModel?) {
                onError(error?.message)
            }

            override fun onError(errorMessage: String?) {
                showErrorDialog(R.string.error_unable_to_resolve_cases, errorMessage)
            }
        })
    }

    private fun markSelectedCasesAsJunk() {
        val requests = ArrayList<UpdateJunkStatusRequest>()
        // Only selected cases still present in the loaded list are sent, each with its ID and
        // creation time.
        for (caseListModel in vm.caseList) {
            val caseModel = caseListModel.caseModel ?: continue
            if (vm.selectedCaseIDs.contains(caseModel.id)) {
                requests.add(UpdateJunkStatusRequest(caseModel.id, caseModel.createdTime, true))
            }
        }
        if (requests.isEmpty()) {
            return
        }
        // DataManager's isGlobal goes out as isJunk and its isJunk as closeSelectedCases: the cases
        // become junk and stay open.
        DataManager.getInstance().updateMultipleJunkStatus(instanceKey, requests, true, false, object : TAPDefaultDataView<UpdateMultipleJunkStatusResponse>() {
            override fun onSuccess(response: UpdateMultipleJunkStatusResponse?) {
                hideCaseSelectionActionsMenu()
                getCaseList(true)
            }

            override fun onError(error: TAPErrorModel?) {
                onError(error?.message)
            }

            override fun onError(errorMessage: String?) {
                showErrorDialog(R.string.error_unable_to_mark_cases_as_junk, errorMessage)
            }
        })
    }

    private fun showErrorDialog(titleRes: Int, errorMessage: String?) {
        val activity = activity ?: return
        // Without a network connection the dialog shows the no-internet text in place of the
        // server's message; a missing server message shows as empty.
        val message = if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(activity)) {
            getString(R.string.error_no_internet_connection)
        } else {
            errorMessage ?: ""
        }
        InfoDialog.Builder(activity)
                .setTitle(getString(titleRes))
                .setTitleDrawableRes(R.drawable.ic_remove_circle)
                .setTitleColorRes(R.color.tapWatermelonRed)
                .setMessage(message)
                .setButtonText(getString(R.string.tap_ok))
                .show()
    }

    /**
     * A case from a message's room that this page does not list: taken from the case cache, or
     * else fetched, and added on top when it belongs to this page. A search page of results is
     * left as it is.
     */
    private fun addCaseFromMessage(message: TAPMessageModel, xcRoomID: String) {
        if (!caseListRequest.search.isNullOrEmpty()) {
            return
        }
        val cachedCase = OneTalkApplication.Companion!!.getCaseMap(instanceKey)[xcRoomID]
        if (null != cachedCase) {
            insertCase(cachedCase, message)
            return
        }
        // Without a cached case, the case ID is taken from the room ID: "case:123" gives 123. A
        // room ID that does not give a number is not looked up.
        val caseID = xcRoomID.removePrefix("case:").toIntOrNull() ?: return
        DataManager.getInstance().getCaseDetails(instanceKey, caseID, object : TAPDefaultDataView<GetCaseDetailResponse>() {
            override fun onSuccess(response: GetCaseDetailResponse?) {
                val caseModel = response?.caseDetail ?: return
                OneTalkApplication.Companion!!.updateCaseDetail(instanceKey, caseModel)
                insertCase(caseModel, message)
            }
        })
    }

    private fun insertCase(caseModel: CaseModel, message: TAPMessageModel) {
        // Checked again here because a fetched case arrives later, when another message may
        // already have added it, and because it may belong to another page or fail the filter.
        if (!isCaseInList(caseModel) || vm.caseList.any { it.caseModel?.lorreVexXCRoomID == caseModel.lorreVexXCRoomID }) {
            return
        }
        val caseListModel = CaseListModel(caseModel, message)
        if ("visitor".equals(message.user?.userRole?.code, true)) {
            caseListModel.unreadCount = caseListModel.unreadCount + 1
        }
        vm.caseList.add(0, caseListModel)
        // The total grows with the inserted row, and the unassigned and mine pages broadcast the
        // new count.
        vm.totalCases++
        sendCaseCount()
        showCaseList()
    }

    private fun isCaseInList(caseModel: CaseModel): Boolean {
        // With no active agent the ID is 0, so the mine page matches nothing and the others page
        // matches every case assigned to an agent.
        val myAgentID = DataManager.getInstance().getActiveAgent(instanceKey)?.id ?: 0
        val isOfThisPage = when (type) {
            // Example with agent 7: an open case with agent 0 not held by the chatbot is
            // unassigned, agent 7 is mine, agent 12 is others, and a closed case belongs only to
            // the resolved page.
            Constants.CaseListType.TYPE_UNASSIGNED -> !caseModel.isClosed && caseModel.agentAccountID == 0 && caseModel.assigneeType != "chatbot"
            Constants.CaseListType.TYPE_MINE -> !caseModel.isClosed && myAgentID != 0 && caseModel.agentAccountID == myAgentID
            Constants.CaseListType.TYPE_OTHERS -> !caseModel.isClosed && caseModel.agentAccountID != 0 && caseModel.agentAccountID != myAgentID
            Constants.CaseListType.TYPE_RESOLVED -> caseModel.isClosed
            Constants.CaseListType.TYPE_BOT -> !caseModel.isClosed && caseModel.assigneeType == "chatbot"
            else -> false
        }
        // A case matching the page must also pass the page's current filter.
        return isOfThisPage && Utils.isCaseIncludedInFilter(instanceKey, caseModel, caseListRequest)
    }

    private val caseListInterface = object : CaseListInterface {
        /**
         * An empty selection is a plain tap, which opens the case's chat, unless it emptied the
         * selection, which closes the menu.
         */
        override fun onCaseSelected(position: Int, caseData: CaseListModel, selectedCaseIDs: ArrayList<Int>) {
            val llSelectionActions = view?.findViewById<LinearLayout>(R.id.ll_case_selection_actions)
            if (selectedCaseIDs.isNotEmpty()) {
                showCaseSelectionActionsMenu()
            } else if (null != llSelectionActions && llSelectionActions.visibility == View.VISIBLE) {
                hideCaseSelectionActionsMenu()
            } else {
                val caseModel = caseData.caseModel ?: return
                // The badge is cleared locally before the chat opens.
                if (caseData.unreadCount > 0) {
                    caseData.unreadCount = 0
                    caseListAdapter.notifyItemChanged(vm.caseList.indexOf(caseData))
                }
                openChat(caseModel)
            }
        }
    }

    /**
     * kExtrasType is the "me" tab's page index plus 3 (3 unassigned, 4 mine), not a
     * CaseListType, so it is mapped back before comparing with this page's type.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts for other pages or other actions are ignored.
            if (intent?.action != "kBroadcastActionStartSearch" || intent.getIntExtra("kExtrasType", -1) - 3 != type) {
                return
            }
            // A missing keyword becomes an empty search; the keyword is stored in the shared
            // request and the list reloads from the first page.
            caseListRequest.search = intent.getStringExtra("kExtrasKeyword") ?: ""
            getCaseList(true)
        }
    }
}
