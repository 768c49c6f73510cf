/*
 * Shows a bottom sheet where the segments attached to a case's user can be picked, searched,
 * created from a search term and saved. onCreate reads the case from the intent, seeds the
 * selection from the case's current segments, builds the list and then fetches the segment list
 * through DataManager. The activity owns filteredUserSegments and the selected-ID list and shares
 * them with ContactSegmentAdapter. The adapter is also told how many placeholder rows (select all,
 * header, loading, error, create) are mixed into that list. After a save the chosen segments go
 * back both as the activity result and as a local broadcast, and then the sheet slides away.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Helper.TapCustomSnackbarView
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.adapter.ContactSegmentAdapter
import io.lorrevex.onetalk.dialog.LoadingDialog
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.ContactSegmentInterface
import io.lorrevex.onetalk.model.UserSegmentModel
import io.lorrevex.onetalk.model.response.CreateUserSegmentResponse
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse
import io.lorrevex.onetalk.model.response.GetUserSegmentListResponse
import kotlinx.android.synthetic.main.activity_edit_contact_segment.*

class EditContactSegmentActivity : AppCompatActivity() {

    // Placeholder rows mixed into the list: four of them carry id 0 and errorItem carries -1.
    // Segments taken from the case or from a list fetch are kept only when their id is above 0.
    private lateinit var selectAllItem: UserSegmentModel
    private lateinit var createSegmentItem: UserSegmentModel
    private lateinit var sectionHeaderItem: UserSegmentModel
    private lateinit var loadingItem: UserSegmentModel
    private lateinit var errorItem: UserSegmentModel

    private lateinit var adapter: ContactSegmentAdapter

    // Every segment seen so far, keyed by id: from the case, from list fetches and from newly
    // created segments. It turns selected IDs back into models for the selected rows shown above
    // search results and for the saved result.
    private var userSegmentsMap = HashMap<Long, UserSegmentModel>()
    // Backing list handed to the adapter; each phase of a fetch clears and rebuilds it, and the
    // placeholder rows in it are counted separately in adapter.nonUserSegmentItemCount.
    private var filteredUserSegments: ArrayList<UserSegmentModel> = ArrayList()
    // Selection at open time, compared as a set with the current selection to skip saving when
    // nothing changed.
    private var initialUserSegmentIDs: ArrayList<Long> = ArrayList()
    // Current selection; it starts as the same list object given to the adapter and is replaced by
    // whatever list the adapter reports on each change.
    private var selectedUserSegmentIDs: ArrayList<Long> = ArrayList()
    private var instanceKey: String? = null
    private var caseDetails: GetCaseDetailResponse? = null

    private var loadingDialog: LoadingDialog.Builder? = null
    // Keyword of the last list fetch that succeeded; a newly created segment is named from it.
    private var currentKeyword: String? = null

    // Keeps the activity's selection in step with taps in the adapter and routes the create row's
    // button to createUserSegment.
    private val adapterListener: ContactSegmentInterface = object : ContactSegmentInterface {
        override fun onContactSegmentChanged(selectedIDs: ArrayList<Long>) {
            selectedUserSegmentIDs = selectedIDs
        }

        override fun onCreateNewSegmentButtonTapped() {
            createUserSegment()
        }
    }

    // Creates a segment from currentKeyword; on success the create and error rows are swapped for
    // the new segment, which is also added to the selection.
    private fun createUserSegment() {
        DataManager.getInstance().createUserSegment(
            instanceKey,
            currentKeyword,
            object : TAPDefaultDataView<CreateUserSegmentResponse>() {

                override fun startLoading() {
                    // The dialog builder is made once and shared with saving, which sets a
                    // different title, so the title is set again before every show.
                    if (null == loadingDialog) {
                        loadingDialog = LoadingDialog.Builder(this@EditContactSegmentActivity)
                            .setTitle(getString(R.string.tap_loading))
                    }
                    loadingDialog
                        ?.setTitle(getString(R.string.tap_loading))
                        ?.show()
                }

                override fun endLoading() {
                    loadingDialog?.dismiss()
                }

                override fun onSuccess(response: CreateUserSegmentResponse?) {
                    // The create row only appears in the state handleError(..., true) leaves,
                    // where create and error are the last two placeholders, hence minus 2. Example
                    // with keyword "vip" and selection [5]: select all, segment 5, header, create,
                    // error gives 4 placeholders; afterwards select all, segment 5, header, new
                    // segment gives 2, and the selection becomes [5, new id].
                    if (response?.success == true && response.segment?.id != null) {
                        filteredUserSegments.remove(createSegmentItem)
                        filteredUserSegments.remove(errorItem)
                        adapter.nonUserSegmentItemCount -= 2
                        filteredUserSegments.add(response.segment!!)
                        selectedUserSegmentIDs.add(response.segment!!.id!!)
                        adapter.selectedUserSegmentIDs = selectedUserSegmentIDs
                        adapter.setItems(filteredUserSegments)
                        userSegmentsMap[response.segment!!.id!!] = response.segment!!
                    }
                    else {
                        // A failed response or a segment without an id is shown like any other
                        // error, using the server message when there is one.
                        onError(response?.message ?: getString(R.string.tap_error_message_general))
                    }
                }

                override fun onError(message: String?) {
                    // Dismisses the dialog here, then shows the network-off snackbar when offline,
                    // otherwise the given message or a general one.
                    endLoading()
                    if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(
                            this@EditContactSegmentActivity
                        )
                    ) {
                        findViewById<TapCustomSnackbarView>(R.id.tap_custom_snackbar)?.show(
                            TapCustomSnackbarView.Companion.Type.ERROR,
                            R.drawable.tap_ic_wifi_off_red,
                            R.string.tap_error_check_your_network
                        )
                    } else {
                        findViewById<TapCustomSnackbarView>(R.id.tap_custom_snackbar)?.show(
                            TapCustomSnackbarView.Companion.Type.ERROR,
                            R.drawable.ic_warning_circle_orange,
                            message ?: getString(R.string.tap_error_message_general)
                        )
                    }
                }

                override fun onError(error: TAPErrorModel?) {
                    // Forwards to the string overload so both error paths share one display.
                    onError(error?.message ?: getString(R.string.tap_error_message_general))
                }
            }
        )
    }

    // Fetches page 1 with a page size of 99999 for the keyword; an empty keyword asks for the
    // unfiltered list. Each callback rebuilds filteredUserSegments from scratch and pushes it with
    // its placeholder count to the adapter.
    private fun getUserSegmentList(keyword: String = "") {
        DataManager.getInstance().getUserSegmentList(
            instanceKey,
            keyword,
            1,
            99999,
            object : TAPDefaultDataView<GetUserSegmentListResponse>() {

                // Placeholder rows in the list being built for this request;
                // clearArrayAndAddSelectedItems resets it to 0.
                var nonUserSegmentItemCount = 0

                override fun startLoading() {
                    // Example with keyword "abc" and selection [5, 9]: select all, segments 5 and
                    // 9, header, loading, which is 3 placeholders. With an empty keyword only the
                    // loading row is shown, because select all needs a keyword while loading.
                    clearArrayAndAddSelectedItems(false, true, false)
                    filteredUserSegments.add(loadingItem)
                    nonUserSegmentItemCount += 1
                    adapter.nonUserSegmentItemCount = nonUserSegmentItemCount
                    adapter.setItems(filteredUserSegments)
                }

                override fun onSuccess(response: GetUserSegmentListResponse?) {
                    if (response?.items?.isNotEmpty() == true) {
                        // isSearched forces the select-all row here even when nothing is selected.
                        clearArrayAndAddSelectedItems(true, false, false)
                        var noResults = true
                        for (userSegment in response.items!!) {
                            // The elvis binds before the comparison, so a null id counts as 0 and
                            // is dropped.
                            if (userSegment.id ?: 0L > 0) {
                                // With a keyword the selected segments already sit above the
                                // header, so they are not added twice; the map is still refreshed
                                // for every valid id.
                                if (keyword.isEmpty() || !selectedUserSegmentIDs.contains(userSegment.id!!)) {
                                    filteredUserSegments.add(userSegment)
                                    noResults = false
                                }
                                userSegmentsMap[userSegment.id!!] = userSegment
                            }
                        }
                        // Example: keyword "abc" whose every match is already selected adds no
                        // row, so the no-results row appears, and no create row is offered.
                        if (noResults) {
                            errorItem.name = getString(R.string.no_results_found_try_different)
                            filteredUserSegments.add(errorItem)
                            nonUserSegmentItemCount += 1
                        }
                        adapter.nonUserSegmentItemCount = nonUserSegmentItemCount
                        adapter.setItems(filteredUserSegments)
                    }
                    else {
                        // A null or empty item list counts as no results, which with a keyword
                        // also adds the create row.
                        handleError(getString(R.string.no_results_found_try_different), true)
                    }
                    // Set only on success, so creation uses the keyword of the last search that
                    // returned, even one that found nothing.
                    currentKeyword = keyword
                }

                override fun onError(message: String?) {
                    handleError(message)
                }

                override fun onError(error: TAPErrorModel?) {
                    onError(error?.message ?: getString(R.string.tap_error_message_general))
                }

                // Resets the list and count, then lays out the leading rows. && binds tighter than
                // ||, so select all appears whenever isSearched is true. Otherwise it needs a
                // selection plus either a keyword or a non-loading state. Selected segments, which
                // are not counted as placeholders, and the header follow only with a keyword; IDs
                // missing from the map are skipped.
                private fun clearArrayAndAddSelectedItems(isSearched: Boolean, isLoading: Boolean, isNoResults: Boolean) {
                    filteredUserSegments.clear()
                    nonUserSegmentItemCount = 0

                    if (!selectedUserSegmentIDs.isEmpty() && (!keyword.isEmpty() || !isLoading) || isSearched) {
                        filteredUserSegments.add(selectAllItem)
                        nonUserSegmentItemCount += 1
                    }
                    if (!keyword.isEmpty()) {
                        for (selectedUserSegmentID in selectedUserSegmentIDs) {
                            val userSegment = userSegmentsMap[selectedUserSegmentID] ?: continue
                            filteredUserSegments.add(userSegment)
                        }
                    }
                    if (!keyword.isEmpty()) {
                        filteredUserSegments.add(sectionHeaderItem)
                        nonUserSegmentItemCount += 1
                    }
                    // The create row shows the keyword as its label, and only after a search with
                    // a keyword that found nothing.
                    if (isNoResults && !keyword.isEmpty()) {
                        createSegmentItem.name = keyword
                        filteredUserSegments.add(createSegmentItem)
                        nonUserSegmentItemCount += 1
                    }
                }

                // Ends with a single error row after the leading rows. When offline, any message,
                // including the no-results text, is replaced by the no-connection string.
                fun handleError(message: String?, isNoResults: Boolean = false) {
                    clearArrayAndAddSelectedItems(false, false, isNoResults)
                    val errorMessage = if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@EditContactSegmentActivity)) {
                        getString(R.string.error_no_internet_connection)
                    } else {
                        message
                    }
                    errorItem.name = errorMessage
                    filteredUserSegments.add(errorItem)
                    nonUserSegmentItemCount += 1
                    adapter.nonUserSegmentItemCount = nonUserSegmentItemCount
                    adapter.setItems(filteredUserSegments)
                }
            }
        )
    }

    // Null means the result is rebuilt from the selected IDs through the map, skipping IDs it
    // lacks; a given list is copied as it is.
    internal fun handleSetUserSegmentsSuccess(userSegments: List<UserSegmentModel>?) {
        val selectedUserSegments = if (null == userSegments) {
            ArrayList<UserSegmentModel>().apply {
                for (userSegmentID in selectedUserSegmentIDs) {
                    userSegmentsMap[userSegmentID]?.let { add(it) }
                }
            }
        } else {
            ArrayList<UserSegmentModel>(userSegments)
        }

        // One intent serves as both the result for the caller of start and a local broadcast under
        // the same action name.
        val broadcastIntent = Intent("kBroadcastActionUpdateUserSegments")
        broadcastIntent.putExtra("kExtrasUserSegments", selectedUserSegments)
        setResult(RESULT_OK, broadcastIntent)
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent)

        // onBackPressed only posts the slide-out animation, so the activity finishes after the
        // sheet has moved down.
        onBackPressed()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out)
    }

    companion object {
        /**
         * Opens the screen for a result under EDIT_CONTACT_SEGMENT and fades it in; the two extras
         * are the ones initIntent reads back.
         */
        fun start(activity: Activity, instanceKey: String, caseDetails: GetCaseDetailResponse) {
            val intent = Intent(activity, EditContactSegmentActivity::class.java)
            intent.putExtra("kExtrasInstanceKey", instanceKey)
            intent.putExtra("kExtrasCaseDetail", caseDetails)
            activity.startActivityForResult(intent, Constants.RequestCode.EDIT_CONTACT_SEGMENT)
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(R.anim.tap_fade_in, R.anim.tap_stay)
        }
    }

    private fun initIntent() {
        instanceKey = intent.getStringExtra("kExtrasInstanceKey")
        caseDetails = intent.getParcelableExtra("kExtrasCaseDetail")
        // onBackPressed only posts a closing animation, so onCreate still continues into initView
        // and the first fetch after this.
        if (null == caseDetails || null == caseDetails!!.user) {
            onBackPressed()
        }
    }

    private fun initView() {
        Utils.setTransparentStatusBar(window)
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // These must exist before the first fetch, since its loading callback already adds
        // loadingItem and may add selectAllItem.
        selectAllItem = UserSegmentModel(0L, "Select all")
        createSegmentItem = UserSegmentModel(0L, "")
        sectionHeaderItem = UserSegmentModel(0L, "Search Results")
        loadingItem = UserSegmentModel(0L, "Loading")
        errorItem = UserSegmentModel(-1L, "")

        // Each segment with an id above 0 goes into both the initial and the selected list, so the
        // two start equal and an immediate save only shows the no-changes toast.
        if (null != caseDetails?.userSegments && !caseDetails!!.userSegments!!.isEmpty()) {
            for (userSegment in caseDetails!!.userSegments!!) {
                if ((userSegment.id ?: 0L) > 0) {
                    initialUserSegmentIDs.add(userSegment.id!!)
                    selectedUserSegmentIDs.add(userSegment.id!!)
                    userSegmentsMap[userSegment.id!!] = userSegment
                }
            }
        }

        // The adapter receives the activity's own list objects; each rebuild is still handed over
        // through setItems.
        adapter = ContactSegmentAdapter(filteredUserSegments, selectedUserSegmentIDs, adapterListener)

        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(this) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                // Index errors during layout are logged instead of crashing
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        rv_edit_contact_segment.adapter = adapter
        rv_edit_contact_segment.layoutManager = layoutManager
        (rv_edit_contact_segment.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

        // A search only runs on the keyboard's search action, never while typing.
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getUserSegmentList(et_search.text.toString())
                true
            } else {
                false
            }
        }

        et_search.setOnFocusChangeListener { _, isFocus ->
            et_search.background = ContextCompat.getDrawable(this,
                if (isFocus) {
                    R.drawable.bg_search_field_active
                } else {
                    R.drawable.bg_search_field_white
                }
            )
        }

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The clear button is visible only while the field holds text.
            override fun afterTextChanged(s: Editable?) {
                iv_button_clear_search.visibility =
                    if (et_search.text.toString().isEmpty()) View.GONE else View.VISIBLE
            }
        })

        ll_button_save_changes.setOnClickListener { updateUserSegments() }
        iv_button_close.setOnClickListener { onBackPressed() }
        v_dismiss.setOnClickListener { onBackPressed() }
        cl_bottom_sheet_container.setOnClickListener {
            TAPUtils.dismissKeyboard(this, et_search)
        }
        // Clearing also reloads the unfiltered list, because editing the text alone never fetches.
        iv_button_clear_search.setOnClickListener {
            et_search.setText("")
            getUserSegmentList()
        }

        // Posted so the animation starts after layout; the sheet moves to translationY 0 over 200
        // ms.
        v_dismiss.post {
            cl_bottom_sheet_container
                .animate()
                .translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .start()
        }
    }

    // Slides the sheet 960 dp down over 200 ms and only then runs the default back handling. The
    // close button, the dismiss area, a save and a bad intent all pass through here.
    override fun onBackPressed() {
        v_dismiss.post {
            cl_bottom_sheet_container
                .animate()
                .translationY(Utils.convertDpToPx(960f, this).toFloat())
                .setInterpolator(AccelerateInterpolator())
                .setDuration(200L)
                .withEndAction {
                    super.onBackPressed()
                    @Suppress("DEPRECATION")
                    overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out)
                }
                .start()
        }
    }

    private fun updateUserSegments() {
        // Sets ignore order and duplicates, so initial [3, 7] and selected [7, 3] count as
        // unchanged and nothing is sent.
        if (initialUserSegmentIDs.toSet() == selectedUserSegmentIDs.toSet()) {
            Toast.makeText(this, getString(R.string.no_changes_found), Toast.LENGTH_SHORT).show()
            return
        }

        // A missing user id is sent as an empty string.
        DataManager.getInstance().setUserSegments(
            instanceKey,
            if (null == caseDetails?.user?.userID) "" else caseDetails?.user?.userID,
            selectedUserSegmentIDs,
            object : TAPDefaultDataView<TAPCommonResponse?>() {

                override fun startLoading() {
                    if (null == loadingDialog) {
                        loadingDialog = LoadingDialog.Builder(this@EditContactSegmentActivity)
                            .setTitle(getString(R.string.tap_saving))
                    }
                    loadingDialog
                        ?.setTitle(getString(R.string.tap_saving))
                        ?.show()
                }

                override fun endLoading() {
                    loadingDialog?.dismiss()
                }

                override fun onSuccess(response: TAPCommonResponse?) {
                    if (response?.success == true) {
                        // With more than one selection, the case is fetched again to get the saved
                        // segments from the server. A single selection is resolved from the local
                        // map; any other selection takes the null path, which rebuilds it from the map.
                        if (selectedUserSegmentIDs.size > 1 && caseDetails?.caseDetail != null) {
                            // Whatever this fetch returns, the screen closes; an empty segment
                            // list or an error falls back to rebuilding the result from the map.
                            DataManager.getInstance().getCaseDetails(
                                instanceKey,
                                caseDetails!!.caseDetail!!.id,
                                object : TAPDefaultDataView<GetCaseDetailResponse>() {

                                    override fun onSuccess(response: GetCaseDetailResponse) {
                                        if (null == response.userSegments || response.userSegments!!.isEmpty()) {
                                            handleSetUserSegmentsSuccess(null)
                                        } else {
                                            handleSetUserSegmentsSuccess(response.userSegments)
                                        }
                                    }

                                    override fun onError(message: String?) {
                                        handleSetUserSegmentsSuccess(null)
                                    }

                                    override fun onError(error: TAPErrorModel?) {
                                        onError(error?.message ?: "")
                                    }
                                }
                            )
                        } else if (selectedUserSegmentIDs.size == 1) {
                            val oneSelectedUserSegment = ArrayList<UserSegmentModel>()
                            // If the ID is not in the map the result is an empty list, not null,
                            // so nothing is rebuilt.
                            userSegmentsMap[selectedUserSegmentIDs[0]]?.let {
                                oneSelectedUserSegment.add(it)
                            }
                            handleSetUserSegmentsSuccess(oneSelectedUserSegment)
                        } else {
                            handleSetUserSegmentsSuccess(null)
                        }
                    } else {
                        // A response without success is shown through the same error display as a
                        // failed request.
                        onError(getString(R.string.tap_error_message_general))
                    }
                }

                override fun onError(message: String?) {
                    // Dismisses the saving dialog before the snackbar so the error stays visible
                    // and another save can be tried.
                    endLoading()
                    if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(
                            this@EditContactSegmentActivity
                        )
                    ) {
                        findViewById<TapCustomSnackbarView>(R.id.tap_custom_snackbar)?.show(
                            TapCustomSnackbarView.Companion.Type.ERROR,
                            R.drawable.tap_ic_wifi_off_red,
                            R.string.tap_error_check_your_network
                        )
                    } else {
                        findViewById<TapCustomSnackbarView>(R.id.tap_custom_snackbar)?.show(
                            TapCustomSnackbarView.Companion.Type.ERROR,
                            R.drawable.ic_warning_circle_orange,
                            message ?: getString(R.string.tap_error_message_general)
                        )
                    }
                }

                override fun onError(error: TAPErrorModel?) {
                    onError(error?.message ?: getString(R.string.tap_error_message_general))
                }
            }
        )
    }

    // The order matters: the views must exist before the synthetic references are used, initView
    // reads caseDetails set by initIntent, and the fetch needs the adapter and placeholder rows
    // that initView creates.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contact_segment)
        initIntent()
        initView()
        getUserSegmentList()
    }
}
