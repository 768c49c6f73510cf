/*
 * Lets the user edit the set of labels on a case: chips for chosen labels sit in a flexbox ahead
 * of a search field, and a debounced search fills a list of labels not yet chosen. The launch
 * extras seed previousLabels, and currentLabels starts as a copy of them. Picking a result,
 * closing a chip, clearing all or creating a new label each update currentLabels and removedLabels
 * and then re-evaluate the save button. On save, type 1 only broadcasts the chosen label models.
 * Any other type first calls updateCaseLabels for the added IDs, then removeCaseLabel for the
 * removed ones, and then broadcasts the final ID list with the room ID. Every save path ends by
 * closing through onBackPressed.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.adapter.LabelAdapter
import io.lorrevex.onetalk.dialog.InfoDialog
import io.lorrevex.onetalk.dialog.LoadingDialog
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.LabelChip
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.CaseDetailListener
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel
import io.lorrevex.onetalk.model.response.CreateLabelResponse
import io.lorrevex.onetalk.model.response.GetCaseLabelListResponse

import kotlinx.android.synthetic.main.activity_add_label.*

class AddLabelActivity : AppCompatActivity() {

    // Read from the launch intent. 1 switches the screen to search mode: the title and hint
    // change, the create button never appears, and saving only broadcasts. Any other value saves
    // through the server.
    private var type = 0
    private var id: Int? = null
    // Labels the case had when the screen opened. It is never changed, and it is the baseline that
    // the save-button check and the added-ID computation compare against.
    private lateinit var previousLabels: MutableList<CaseLabelModel>
    // The working selection. It must stay in step with the chips in fl_flexbox, since each chip's
    // close listener removes its own model from here.
    private lateinit var currentLabels: MutableList<CaseLabelModel>
    private lateinit var searchResults: MutableList<CaseLabelModel>
    // Collects every label taken off the selection. A label that is picked again is dropped from
    // this list in onNewLabelAdded, so it is not sent for removal.
    private lateinit var removedLabels: MutableList<CaseLabelModel>
    // Keyword whose results last arrived. It is set only in a search's onSuccess, so the debounced
    // watcher can skip a search when the text still matches it.
    private var currentKeyword = ""
    private var instanceKey: String? = null
    private var xcRoomID: String? = null
    private lateinit var loadingDialog: LoadingDialog.Builder
    private lateinit var searchResultsAdapter: LabelAdapter
    // The save row swaps between these two listeners instead of being disabled, so a tap while
    // nothing has changed still gives feedback through a toast.
    private val saveButtonListener = View.OnClickListener {
        updateCaseLabels()
    }
    private val disabledButtonListener = View.OnClickListener {
        Toast.makeText(this@AddLabelActivity, getString(R.string.no_changes_found), Toast.LENGTH_SHORT).show()
    }

    // The search runs only after initIntent has filled the lists and initView has built the
    // adapter and field, because its callbacks use both.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_label)
        initIntent()
        initView()
        doSearch()
    }

    private fun initIntent() {
        // The extra keys here must match those written in start(). Copying into a fresh ArrayList
        // keeps previousLabels untouched while currentLabels is edited.
        previousLabels = intent.getParcelableArrayListExtra<CaseLabelModel>("kExtrasValue") as MutableList<CaseLabelModel>
        currentLabels = ArrayList()
        currentLabels.addAll(previousLabels)
        instanceKey = intent.getStringExtra("kExtrasInstanceKey")
        type = intent.getIntExtra("kExtrasType", 0)
        // A missing case ID becomes -1 rather than null, so the id!! calls later do not see null
        // from here.
        id = intent.getIntExtra("kExtrasID", -1)
        xcRoomID = intent.getStringExtra("kExtrasXcRoomID")
        searchResults = ArrayList()
        removedLabels = ArrayList()
    }

    private fun initView() {
        // Orientation is locked to portrait on every SDK level except Android O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        findViewById<ImageView>(R.id.iv_button_close).setOnClickListener {
            onBackPressed()
        }
        // The adapter always receives the plain labels title, even in search mode, where the
        // screen title changes.
        val title = getString(R.string.labels)
        if (type == 1) {
            tv_title.text = getString(R.string.search_labels)
            et_search_create_label.hint = getString(R.string.search_labels)
        }
        // When labels already exist, the title becomes edit_labels, and this overrides the
        // search-mode title set above.
        if (currentLabels.isNotEmpty()) {
            for (label in currentLabels) {
                val chip = labelChip(label.name, label.backgroundColor)
                chip.setOnCloseIconClickListener {
                    removeChip(chip, label)
                }
                // Inserting at childCount - 1 places each chip before the last child, the search
                // field, so the field always stays at the end of the flexbox.
                fl_flexbox.addView(chip, fl_flexbox.childCount - 1)
            }
            tv_title.text = getString(R.string.edit_labels)
        }
        searchResultsAdapter = LabelAdapter(title, searchResults, caseDetailListener)
        rv_search_results.adapter = searchResultsAdapter
        // An IndexOutOfBoundsException thrown while the list lays out its rows is printed and
        // swallowed, so the activity does not crash.
        rv_search_results.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        // The handler lives with this watcher, so each keystroke cancels the previous pending
        // search. Only the text present 300 ms after the last change is searched.
        et_search_create_label.addTextChangedListener(object: TextWatcher {
            val handler: Handler = Handler(Looper.getMainLooper())

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // The create button is hidden as soon as the text changes, because it offered the
                // old keyword. A finished search decides whether to show it again.
                hideCreateButton()
                // Search only after typing has paused
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed(
                        {
                            // If typing ends on the same text as the last completed search, for
                            // example adding and then deleting a letter, no request is sent.
                            if (currentKeyword != et_search_create_label.text.toString()) {
                                doSearch()
                            }
                        }, 300)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        // The button is hidden before the request starts, so a second tap cannot create the same
        // label twice.
        cl_create.setOnClickListener {
            hideCreateButton()
            createCaseLabel()
        }

        fl_button_clear_filter.setOnClickListener {
            clearFilter()
        }
        // At start currentLabels equals previousLabels, so the save button begins inactive.
        showSaveChangesButtonEnabled(false)
    }

    // Does nothing when no label is chosen. Otherwise every chosen label moves to removedLabels
    // and the result list is rebuilt from the server, so those labels can be picked again.
    private fun clearFilter() {
        if (currentLabels.isEmpty()) {
            return
        }
        // All chips are removed, then the search field is added back as the only child, so the
        // childCount - 1 insertion point keeps working.
        fl_flexbox.removeAllViews()
        fl_flexbox.addView(et_search_create_label)
        removedLabels.addAll(currentLabels)
        currentLabels.clear()
        searchResults.clear()
        searchResultsAdapter.notifyDataSetChanged()
        doSearch()
        // The list comparison is ordered and uses element equality. Clearing a non-empty original
        // set, for example, enables saving.
        showSaveChangesButtonEnabled(currentLabels != previousLabels)
    }

    // Called by LabelAdapter when a result is tapped. It ignores a label that is already chosen,
    // so one label never gets two chips.
    private val caseDetailListener = object : CaseDetailListener {
        override fun onNewLabelAdded(label: CaseLabelModel) {
            if (currentLabels.contains(label)) {
                return
            }
            // Clearing the field goes through the text watcher, so a fresh search for the empty
            // keyword follows 300 ms later.
            et_search_create_label.setText("")
            currentLabels.add(label)
            if (removedLabels.contains(label)) {
                removedLabels.remove(label)
            }
            // The index must be read before remove, because notifyItemRemoved needs the row's old
            // position.
            val originalIndex = searchResults.indexOf(label)
            searchResults.remove(label)
            searchResultsAdapter.notifyItemRemoved(originalIndex)
            val chip = labelChip(label.name, label.backgroundColor)
            chip.setOnCloseIconClickListener {
                removeChip(chip, label)
            }
            fl_flexbox.addView(chip, fl_flexbox.childCount - 1)
            // Order counts here. If previous is [A, B], removing B and picking it again gives [A,
            // B] and saving stays off. Removing A and picking it again gives [B, A], which enables
            // saving.
            showSaveChangesButtonEnabled(currentLabels != previousLabels)
        }
    }

    // colorCode must be a string that Color.parseColor accepts, such as a #RRGGBB value, or
    // building the chip throws.
    private fun labelChip(label: String?, colorCode: String?): LabelChip {
        val chip = LabelChip(this)
        chip.text = label
        chip.chipBackgroundColor = ColorStateList.valueOf(Color.parseColor(colorCode))
        return chip
    }

    // Takes the chip off the flexbox and moves the model from currentLabels to removedLabels. If
    // the name still matches the search text, the label also goes back into the result list.
    private fun removeChip(view: View, model: CaseLabelModel) {
        // A model already listed in searchResults leaves everything untouched, so the chip stays
        // and no duplicate row appears.
        if (searchResults.contains(model)) {
            return
        }
        fl_flexbox.removeView(view)
        currentLabels.remove(model)
        removedLabels.add(model)

        // This match is case-sensitive and uses the raw field text. With an empty field every
        // named label qualifies. With "urg", a label named "Urgent" is not put back.
        if (!model.name.isNullOrEmpty() && model.name!!.contains(et_search_create_label.text)) {
            searchResults.add(model)
            // After sorting by name, the row is announced at the model's sorted position rather
            // than at the end. For example, re-adding "B" to [A, C] inserts it at index 1.
            if (searchResults.size > 1) {
                searchResults.sortBy {
                    it.name
                }
            }
            searchResultsAdapter.notifyItemInserted(searchResults.indexOf(model))
        }

        showSaveChangesButtonEnabled(currentLabels != previousLabels)
    }

    // Captures the keyword when called, so the callbacks work with that value even if the field
    // changes before the response arrives.
    private fun doSearch() {
        val keyword = et_search_create_label.text.toString()
        // cancelGetLabel is called before every new label-list request.
        DataManager.getInstance().cancelGetLabel()
        DataManager.getInstance().getCaseLabelList(instanceKey, keyword, object: TAPDefaultDataView<GetCaseLabelListResponse>() {
            override fun startLoading() {
                showLoading()
                hideCreateButton()
            }

            override fun endLoading() {
                hideLoading()
            }

            override fun onSuccess(response: GetCaseLabelListResponse?) {
                // The keyword is recorded only on success, so a failed search does not stop the
                // watcher from retrying the same text.
                currentKeyword = keyword
                if (response != null) {
                    searchResults.clear()
                    if (response.caseLabels != null) {
                        var contains = false
                        // Labels already chosen are left out of the results. Every label is still
                        // checked for an exact name match, including chosen ones.
                        for (label in response.caseLabels!!) {
                            if (!currentLabels.contains(label)) {
                                searchResults.add(label)
                            }
                            // Case-insensitive here: typing "urgent" when "Urgent" exists hides
                            // the create option.
                            if (keyword.equals(label.name, ignoreCase = true)) {
                                contains = true
                            }
                        }
                        if (contains) {
                            hideCreateButton()
                        }
                        else if (type == 0) {
                            // Reached only without an exact match and outside search mode.
                            // showCreateButton also requires a non-empty keyword and the server's
                            // allowCreateInInbox flag.
                            showCreateButton(response.configs?.allowCreateInInbox!!, keyword)
                        }
                    }
                    searchResultsAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(error: TAPErrorModel?) {
                endLoading()
            }

            override fun onError(errorMessage: String?) {
                endLoading()
            }
        })
    }

    // Creates a label from the field text with a random background color. On success the new label
    // is added as a chip and to currentLabels, but not to the search results.
    private fun createCaseLabel() {
        // This local shadows the field of the same name. The recorded search keyword is left
        // unchanged.
        val currentKeyword = et_search_create_label.text.toString()
        val backgroundColor = Utils.getRandomLabelBackgroundColor()
        DataManager.getInstance().createCaseLabel(instanceKey, currentKeyword, backgroundColor, object: TAPDefaultDataView<CreateLabelResponse>() {
            override fun startLoading() {
                loadingDialog = LoadingDialog.Builder(this@AddLabelActivity)
                        .setTitle(getString(R.string.tap_loading))
                loadingDialog.show()
            }

            override fun onSuccess(response: CreateLabelResponse?) {
                if (response != null) {
                    loadingDialog.dismiss()
                    // Clearing the field triggers the text watcher, so the result list refreshes
                    // for an empty keyword afterwards.
                    et_search_create_label.setText("")
                    val chip = labelChip(response.caseLabel?.name, response.caseLabel?.backgroundColor)
                    chip.setOnCloseIconClickListener {
                        removeChip(chip, response.caseLabel!!)
                    }
                    fl_flexbox.addView(chip, fl_flexbox.childCount - 1)
                    currentLabels.add(response.caseLabel!!)
                    showSaveChangesButtonEnabled(currentLabels != previousLabels)
                }
            }

            // Delegates to the string overload, which shows the error dialog. The dialog is
            // dismissed again afterwards.
            override fun onError(error: TAPErrorModel?) {
                onError(error?.getMessage())
                loadingDialog.dismiss()
            }

            // When the device reports no network connection, a generic no-connection text replaces
            // the server's message.
            override fun onError(errorMessage: String?) {
                loadingDialog.dismiss()
                var msg = errorMessage
                if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@AddLabelActivity)) {
                    msg = getString(R.string.error_no_internet_connection)
                }
                InfoDialog.Builder(this@AddLabelActivity)
                        .setTitle(getString(R.string.error_unable_to_update_case_labels))
                        .setTitleDrawableRes(R.drawable.ic_remove_circle)
                        .setTitleColorRes(R.color.tapWatermelonRed)
                        .setMessage(msg)
                        .setButtonText(getString(R.string.tap_ok))
                        .show()
            }
        })
    }

    // Leaves the button hidden for an empty keyword or when creation is not allowed. Otherwise the
    // label text is formatted with the keyword.
    private fun showCreateButton(allowed: Boolean, keyword: String) {
        if (keyword.isNotEmpty() && allowed) {
            cl_create.visibility = View.VISIBLE
            v_create_new.visibility = View.VISIBLE
            tv_label.text = String.format(getString(R.string.format_create_new_label), keyword)
        }
    }

    private fun hideCreateButton() {
        cl_create.visibility = View.GONE
        v_create_new.visibility = View.GONE
        tv_label.text = getString(R.string.create_new_label)
    }

    private fun showLoading() {
        pb_progress.visibility = View.VISIBLE
        rv_search_results.visibility = View.GONE
    }

    private fun hideLoading() {
        pb_progress.visibility = View.GONE
        rv_search_results.visibility = View.VISIBLE
    }

    // Changes both the look and the click listener of the save row, so appearance and behavior
    // cannot drift apart.
    private fun showSaveChangesButtonEnabled(enabled: Boolean) {
        if (enabled) {
            ll_button_save_changes.background = ContextCompat.getDrawable(this@AddLabelActivity, R.drawable.bg_button_primary_small_ripple)
            tv_button_save_changes.setTextColor(ContextCompat.getColor(this@AddLabelActivity, R.color.tapWhite))
            ImageViewCompat.setImageTintList(iv_button_save_changes, ColorStateList.valueOf(ContextCompat.getColor(this@AddLabelActivity, R.color.tapWhite)))
            ll_button_save_changes.setOnClickListener(saveButtonListener)
        } else {
            ll_button_save_changes.background = ContextCompat.getDrawable(this@AddLabelActivity, R.drawable.bg_button_inactive_small)
            tv_button_save_changes.setTextColor(ContextCompat.getColor(this@AddLabelActivity, R.color.transparentBlack1940))
            ImageViewCompat.setImageTintList(iv_button_save_changes, ColorStateList.valueOf(ContextCompat.getColor(this@AddLabelActivity, R.color.transparentBlack1940)))
            ll_button_save_changes.setOnClickListener(disabledButtonListener)
        }
    }

    // In search mode nothing is sent to the server. The chosen models themselves are broadcast
    // under kExtrasCaseLabels and the screen closes.
    private fun updateCaseLabels() {
        if (type == 1) {
            Intent("kBroadcastActionUpdateCaseLabels").apply {
                putParcelableArrayListExtra("kExtrasCaseLabels", ArrayList(currentLabels))
                LocalBroadcastManager.getInstance(this@AddLabelActivity).sendBroadcast(this)
            }

            onBackPressed()
            return
        }

        // labelIDs holds only additions, removedLabelIDs holds removals, and caseLabelIDs holds
        // the full final set. For example, previous [1, 2] and current [1, 3] with 2 removed give
        // [3], [2] and [1, 3]. Labels without an id are skipped.
        val labelIDs = ArrayList<Int>()
        val removedLabelIDs = ArrayList<Int>()
        val caseLabelIDs = ArrayList<Int>()
        for (label in currentLabels) {
            label.id?.also {
                caseLabelIDs.add(it)
                if (!previousLabels.contains(label)) {
                    labelIDs.add(it)
                }
            }
        }
        for (label in removedLabels) {
            label.id?.also {
                removedLabelIDs.add(it)
            }
        }

        // Additions are sent first. Removals follow only after the update succeeds, so a failed
        // update sends no removal request.
        if (labelIDs.isNotEmpty()) {
            DataManager.getInstance().updateCaseLabels(instanceKey, id!!, labelIDs, object : TAPDefaultDataView<TAPCommonResponse>() {
                override fun startLoading() {
                    loadingDialog = LoadingDialog.Builder(this@AddLabelActivity)
                            .setTitle(getString(R.string.tap_loading))
                    loadingDialog.show()
                }

                override fun onSuccess(response: TAPCommonResponse?) {
                    // The loading dialog stays open across the removal request, which dismisses it
                    // itself.
                    if (removedLabelIDs.isNotEmpty()) {
                        removeCaseLabels(removedLabelIDs, caseLabelIDs)
                    } else {
                        loadingDialog.dismiss()
                        Intent("kBroadcastActionUpdateCaseLabels").apply {
                            putIntegerArrayListExtra("kExtrasList", caseLabelIDs)
                            putExtra("kExtrasXcRoomID", xcRoomID)
                            LocalBroadcastManager.getInstance(this@AddLabelActivity).sendBroadcast(this)
                        }
                        onBackPressed()
                    }
                }

                override fun onError(error: TAPErrorModel?) {
                    onError(error?.message)
                }

                override fun onError(errorMessage: String?) {
                    loadingDialog.dismiss()
                    var msg = errorMessage
                    if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@AddLabelActivity)) {
                        msg = getString(R.string.error_no_internet_connection)
                    }
                    InfoDialog.Builder(this@AddLabelActivity)
                            .setTitle(getString(R.string.error_unable_to_update_case_labels))
                            .setTitleDrawableRes(R.drawable.ic_remove_circle)
                            .setTitleColorRes(R.color.tapWatermelonRed)
                            .setMessage(msg)
                            .setButtonText(getString(R.string.tap_ok))
                            .show()
                }
            })
        } else {
            // With no additions the update request is skipped. The loading dialog is created here,
            // because removeCaseLabels dismisses it without ever creating it.
            loadingDialog = LoadingDialog.Builder(this@AddLabelActivity)
                    .setTitle(getString(R.string.tap_loading))
            loadingDialog.show()
            removeCaseLabels(removedLabelIDs, caseLabelIDs)
        }
    }

    // Requires loadingDialog to be shown already, since this callback has no startLoading. On
    // success it broadcasts the full final ID list and the room ID, then closes.
    private fun removeCaseLabels(removedLabelIDs: ArrayList<Int>, caseLabelIDs: ArrayList<Int>) {
        DataManager.getInstance().removeCaseLabel(instanceKey, id!!, removedLabelIDs, object : TAPDefaultDataView<TAPCommonResponse>() {
            override fun onSuccess(response: TAPCommonResponse?) {
                loadingDialog.dismiss()
                Intent("kBroadcastActionUpdateCaseLabels").apply {
                    putIntegerArrayListExtra("kExtrasList", caseLabelIDs)
                    putExtra("kExtrasXcRoomID", xcRoomID)
                    LocalBroadcastManager.getInstance(this@AddLabelActivity).sendBroadcast(this)
                }
                onBackPressed()
            }

            override fun onError(error: TAPErrorModel?) {
                onError(error?.message)
            }

            override fun onError(errorMessage: String?) {
                loadingDialog.dismiss()
                var msg = errorMessage
                if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@AddLabelActivity)) {
                    msg = getString(R.string.error_no_internet_connection)
                }
                InfoDialog.Builder(this@AddLabelActivity)
                        .setTitle(getString(R.string.error_unable_to_update_case_labels))
                        .setTitleDrawableRes(R.drawable.ic_remove_circle)
                        .setTitleColorRes(R.color.tapWatermelonRed)
                        .setMessage(msg)
                        .setButtonText(getString(R.string.tap_ok))
                        .show()
            }
        })
    }

    // Every close, including those after saving, plays the fade-out that pairs with the fade-in
    // from start().
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out)
    }

    companion object {

        @JvmOverloads
        fun start(activity: Activity, currentLabels: List<CaseLabelModel>?, instanceKey: String?, case_id: Int?, xc_room_id: String?, type: Int = 0) {
            Intent(activity, AddLabelActivity::class.java).apply {
                // The cast requires currentLabels to be an ArrayList at runtime. A null value or
                // another List type fails here, before the activity launches.
                putParcelableArrayListExtra("kExtrasValue", currentLabels as ArrayList<out Parcelable>)
                putExtra("kExtrasInstanceKey", instanceKey)
                putExtra("kExtrasType", type)
                putExtra("kExtrasID", case_id)
                putExtra("kExtrasXcRoomID", xc_room_id)
                activity.startActivity(this)
                activity.overridePendingTransition(R.anim.tap_fade_in, R.anim.tap_stay)
            }
        }
    }
}
