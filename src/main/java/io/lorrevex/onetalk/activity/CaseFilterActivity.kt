/*
 * Lets the user edit a case-list filter passed in as a GetCaseListRequest extra, and returns the
 * edited request with RESULT_OK. onCreate reads the request and loads topics and agents from
 * DataManager into lists and maps. It then records the request's topic, agent, labels, junk status
 * and channels as a baseline and shows them in the widgets before attaching any listeners. Picker
 * selections, radio and checkbox changes and label updates all lead to checkUpdateFilterButton,
 * which enables the update button only when the widgets differ from that baseline and no agent
 * load is running. updateFilter writes the widget state back into the same request object and
 * finishes.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPBroadcastManager
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.fragment.ItemPickerBottomSheetFragment
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.LabelChip
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.ItemListInterface
import io.lorrevex.onetalk.model.AgentModel
import io.lorrevex.onetalk.model.TopicModel
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel
import io.lorrevex.onetalk.model.request.GetCaseListRequest
import io.lorrevex.onetalk.model.response.GetAgentListResponse
import io.lorrevex.onetalk.model.response.GetCaseLabelListResponse
import kotlinx.android.synthetic.main.activity_case_filter.*

class CaseFilterActivity : TAPBaseActivity() {

    // previousTopic and previousAgent hold the values matching the incoming request, and
    // selectedTopic and selectedAgent hold the current choice. checkUpdateFilterButton compares
    // them by id. All four are set in onCreate before any listener is attached.
    private lateinit var previousTopic: TopicModel
    private lateinit var selectedTopic: TopicModel
    private lateinit var previousAgent: AgentModel
    private lateinit var selectedAgent: AgentModel
    // Read from the intent in onCreate. Its fields are the baseline for checkUpdateFilterButton,
    // and updateFilter overwrites them before sending this same object back.
    private lateinit var caseListFilter: GetCaseListRequest

    // Pickers index these lists by position. getTopicAndAgentList fills each list and its map in
    // the same loop, so positions line up with the maps' insertion order as long as ids are
    // unique.
    private val topicList: ArrayList<TopicModel> = arrayListOf()
    private val agentList: ArrayList<AgentModel> = arrayListOf()
    // A var because updateCaseLabels(…, true) replaces it with a new list. It is compared with
    // caseListFilter.labelIDs by list equality, so order counts.
    private var selectedLabelIDs: ArrayList<Int> = arrayListOf()
    private val topicMap: LinkedHashMap<Int, TopicModel> = linkedMapOf()
    private val agentMap: LinkedHashMap<Int, AgentModel> = linkedMapOf()

    // Channel checkbox states taken from the request's mediums in onCreate. Nothing else assigns
    // them, so they stay the baseline even after clearFilter.
    private var checkedLive = false
    private var checkedWhatsAppSME = false
    private var checkedWhatsApp = false
    private var checkedInstagram = false
    private var checkedFacebook = false
    private var checkedTwitter = false
    private var checkedTelegram = false
    private var checkedGoogleMessages = false
    private var checkedGoogleProfile = false
    private var checkedTokopedia = false

    // True while a topic-filtered agent list is loading. It keeps the update button inactive in
    // checkUpdateFilterButton.
    private var isLoading = false

    // position indexes topicMap.values, which has the same order as the topicList shown in the
    // picker.
    private val topicListener = object : ItemListInterface {
        override fun onItemSelected(position: Int) {
            run {
                selectedTopic = topicMap.values.toTypedArray()[position]
                tv_topic.text = selectedTopic.name
                ImageViewCompat.setImageTintList(
                    iv_chevron_topic,
                    ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapColorPrimary)
                )

                // The agent list is refetched only when the agent group is shown. When onCreate
                // hid it because of the assignment status, only the button state is rechecked.
                if (g_agent.visibility == ConstraintLayout.VISIBLE) {
                    // Fetches the agents for the chosen topic. While the load runs, the pickers
                    // and both buttons are disabled so no selection can change mid-load.
                    DataManager.getInstance().getAgentList(instanceKey, selectedTopic.id, object : TAPDefaultDataView<GetAgentListResponse>() {
                        override fun startLoading() {
                            super.startLoading()
                            isLoading = true
                            tv_topic.isEnabled = false // disable case filter
                            tv_agent.isEnabled = false
                            tv_button_clear_filter.isEnabled = false
                            tv_button_update_filter.isEnabled = false
                            pb_agent_loading.visibility = View.VISIBLE
                            iv_chevron_agent.visibility = View.GONE
                        }

                        override fun endLoading() {
                            super.endLoading()
                            isLoading = false
                            tv_topic.isEnabled = true // enable case filter
                            tv_agent.isEnabled = true
                            tv_button_clear_filter.isEnabled = true
                            tv_button_update_filter.isEnabled = true
                            pb_agent_loading.visibility = View.GONE
                            iv_chevron_agent.visibility = View.VISIBLE

                            // Re-evaluated here because isLoading is now false, which may let the
                            // button become active.
                            checkUpdateFilterButton()
                        }

                        // Both error variants end the loading state so the controls are enabled
                        // again.
                        override fun onError(errorMessage: String?) {
                            super.onError(errorMessage)
                            endLoading()
                        }

                        override fun onError(error: TAPErrorModel?) {
                            super.onError(error)
                            endLoading()
                        }

                        override fun onSuccess(response: GetAgentListResponse?) {
                            // Replaces agentList with the topic's agents; agentMap is left as it
                            // was. The current agent is kept only if one of the new agents has a
                            // name equal to the text shown in tv_agent. Otherwise the selection is
                            // reset to an empty AgentModel, the text is cleared and the chevron
                            // goes back to the idle tint.
                            response?.agents?.let { agents ->
                                agentList.run {
                                    clear()
                                    addAll(agents)
                                }

                                var matchFound = false
                                for (agent in agents) {
                                    if (agent.name == tv_agent.text) {
                                        matchFound = true
                                        selectedAgent = agent
                                        break
                                    }
                                }

                                if (!matchFound) {
                                    selectedAgent = AgentModel()
                                    tv_agent.text = null
                                    ImageViewCompat.setImageTintList(
                                        iv_chevron_agent,
                                        ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapBlack19)
                                    )
                                }
                            }
                        }
                    })
                } else {
                    checkUpdateFilterButton()
                }
            }
        }
    }

    // Recolors the radio buttons and rechecks the button whenever the junk-status choice changes.
    private val junkStateRadioGroupListener: RadioGroup.OnCheckedChangeListener
            = RadioGroup.OnCheckedChangeListener { group, checkedId -> onRadioButtonCheckChanged() }

    private val checkBoxListener: CompoundButton.OnCheckedChangeListener
            = CompoundButton.OnCheckedChangeListener { buttonView, isChecked -> checkUpdateFilterButton() }

    // position indexes agentList, which may by now hold only the agents of the chosen topic rather
    // than the full list.
    private val agentListener = object : ItemListInterface {
        override fun onItemSelected(position: Int) {
            selectedAgent = agentList[position]

            tv_agent.text = selectedAgent.name
            ImageViewCompat.setImageTintList(
                iv_chevron_agent,
                ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapColorPrimary)
            )

            checkUpdateFilterButton()
        }
    }

    // Handles the case-labels update action. It reads the parcelable label list and redraws the
    // chips, replacing selectedLabelIDs with the ids of those labels. If the extra is missing the
    // list is null, and updateCaseLabels leaves everything unchanged.
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "kBroadcastActionUpdateCaseLabels" -> {
                    run {
                        val caseLabels: ArrayList<CaseLabelModel>? =
                            intent?.getParcelableArrayListExtra("kExtrasCaseLabels")
                        updateCaseLabels(caseLabels, true)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_case_filter)
        Utils.setTransparentStatusBar(window)

        // Portrait is locked on every API level except O.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The caller must supply the request extra; without it the !! throws and the activity
        // fails to start.
        caseListFilter = intent.getParcelableExtra<GetCaseListRequest>("kExtrasRequest")!!
        instanceKey = intent.getStringExtra("kExtrasInstanceKey")

        // The maps must be filled before the lookups below. An id that is not found in the map
        // gives an empty model, so the baseline then has that model's id.
        getTopicAndAgentList()
        getCaseLabelList()
        previousTopic = topicMap[caseListFilter.topicID] ?: TopicModel()
        previousAgent = agentMap[caseListFilter.agentAccountID] ?: AgentModel()
        selectedTopic = previousTopic
        selectedAgent = previousAgent
        // Copies the ids into a separate list, so edits here do not touch the request until
        // updateFilter assigns it.
        selectedLabelIDs.addAll(caseListFilter.labelIDs)

        // Substring checks on the assignment status. "unassigned" or "chatbot" hide both the agent
        // and junk-status groups, while "self" hides only the agent group. For example, a status
        // containing "self" keeps the junk radio buttons visible.
        caseListFilter.assignmentStatus?.let { status ->
            if (status.contains("unassigned")) {
                g_agent.visibility = View.GONE
            } else if (status.contains("chatbot")) {
                g_agent.visibility = View.GONE
            } else if (status.contains("self")) {
                g_agent.visibility = View.GONE
            }

            if (status.contains("unassigned")) {
                g_junk_status.visibility = View.GONE
            } else if (status.contains("chatbot")) {
                g_junk_status.visibility = View.GONE
            }
        }
        // An id of 0 means no topic is set. The primary chevron tint marks a chosen value, and
        // tapBlack19 marks an empty one, as in clearFilter.
        if (caseListFilter.topicID != 0) {
            tv_topic.text = topicMap[caseListFilter.topicID]?.name
            ImageViewCompat.setImageTintList(
                iv_chevron_topic,
                ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapColorPrimary)
            )
        }
        if (caseListFilter.agentAccountID != 0) {
            tv_agent.text = agentMap[caseListFilter.agentAccountID]?.name
            ImageViewCompat.setImageTintList(
                iv_chevron_agent,
                ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapColorPrimary)
            )
        }
        // Draws chips for the selected ids from the cached labels. Ids not yet in the cache are
        // skipped until getCaseLabelList redraws the chips.
        updateCaseLabels()

        // Any junk status other than "junk" or "not_junk", including an empty one, checks "all".
        when (caseListFilter.junkStatus) {
            "junk" -> rb_case_type_junk.isChecked = true
            "not_junk" -> rb_case_type_not_junk.isChecked = true
            else -> rb_case_type_all.isChecked = true
        }
        // Called directly because the radio group listener is attached only later, so setting
        // isChecked above does not fire it.
        onRadioButtonCheckChanged()

        // Each medium string checks one box and sets its baseline flag. Strings not listed here
        // are ignored.
        if (caseListFilter.mediums.isNotEmpty()) {
            if (caseListFilter.mediums.contains("launcher")) {
                cb_channel_live_chat.isChecked = true
                checkedLive = true
            }
            if (caseListFilter.mediums.contains("whatsapp")) {
                cb_channel_whatsapp_sme.isChecked = true
                checkedWhatsAppSME = true
            }
            if (caseListFilter.mediums.contains("whatsappba")) {
                cb_channel_whatsapp.isChecked = true
                checkedWhatsApp = true
            }
            if (caseListFilter.mediums.contains("instagram")) {
                cb_channel_instagram.isChecked = true
                checkedInstagram = true
            }
            if (caseListFilter.mediums.contains("telegram")) {
                cb_channel_telegram.isChecked = true
                checkedTelegram = true
            }
            if (caseListFilter.mediums.contains("facebook")) {
                cb_channel_facebook_messenger.isChecked = true
                checkedFacebook = true
            }
            if (caseListFilter.mediums.contains("twitter")) {
                cb_channel_twitter_dm.isChecked = true
                checkedTwitter = true
            }
            if (caseListFilter.mediums.contains("google_business")) {
                cb_channel_google_business_messages.isChecked = true
                checkedGoogleMessages = true
            }
            if (caseListFilter.mediums.contains("gb_profile")) {
                cb_channel_google_business_profile.isChecked = true
                checkedGoogleProfile = true
            }
            if (caseListFilter.mediums.contains("tokopedia")) {
                cb_channel_tokopedia.isChecked = true
                checkedTokopedia = true
            }
        }

        // Listeners are attached only after the initial state is set, so seeding the widgets does
        // not trigger them.
        iv_button_close.setOnClickListener { onBackPressed() }
        tv_topic.setOnClickListener { showTopicBottomSheet() }
        tv_agent.setOnClickListener { showAgentBottomSheet() }
        cl_case_labels.setOnClickListener { startCaseLabelActivity() }
        tv_button_clear_filter.setOnClickListener { clearFilter() }
        rg_case_type.setOnCheckedChangeListener(junkStateRadioGroupListener)
        cb_channel_live_chat.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_whatsapp_sme.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_whatsapp.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_instagram.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_telegram.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_facebook_messenger.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_twitter_dm.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_google_business_messages.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_google_business_profile.setOnCheckedChangeListener(checkBoxListener)
        cb_channel_tokopedia.setOnCheckedChangeListener(checkBoxListener)

        // Registered for the lifetime of the activity and unregistered in onDestroy.
        initBroadcastReceiver()
    }

    // Finishes without calling setResult, so the caller gets the default cancelled result and the
    // request is left unchanged.
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_down)
    }

    override fun onDestroy() {
        super.onDestroy()

        removeBroadcastReceiver()
    }

    // The inner expression is true only when every part of the current state matches the baseline.
    // Each junk clause passes when its radio is checked or the request's status is not that value.
    // For example, with a request of "junk" and "not_junk" checked, the junk clause becomes false
    // || false, so a change is detected. Label lists are compared by order, so [3,5] against [5,3]
    // counts as a change.
    private fun checkUpdateFilterButton() {
        if (!(previousTopic.id == selectedTopic.id // topic
                    && previousAgent.id == selectedAgent.id // agent
                    && (rb_case_type_all.isChecked || caseListFilter.junkStatus != "") // all case type
                    && (rb_case_type_junk.isChecked || caseListFilter.junkStatus != "junk") // junk only
                    && (rb_case_type_not_junk.isChecked || caseListFilter.junkStatus != "not_junk") // not junk only
                    && selectedLabelIDs == caseListFilter.labelIDs // labels
                    && cb_channel_live_chat.isChecked == checkedLive // all channels
                    && cb_channel_whatsapp_sme.isChecked == checkedWhatsAppSME
                    && cb_channel_whatsapp.isChecked == checkedWhatsApp
                    && cb_channel_instagram.isChecked == checkedInstagram
                    && cb_channel_telegram.isChecked == checkedTelegram
                    && cb_channel_facebook_messenger.isChecked == checkedFacebook
                    && cb_channel_twitter_dm.isChecked == checkedTwitter
                    && cb_channel_google_business_messages.isChecked == checkedGoogleMessages
                    && cb_channel_google_business_profile.isChecked == checkedGoogleProfile
                    && cb_channel_tokopedia.isChecked == checkedTokopedia)
        ) { // Something is selected
            // While an agent load runs, control falls through to the inactive state even though
            // something changed.
            if (!isLoading) {
                run {
                    tv_button_update_filter.setTextColor(ContextCompat.getColor(this@CaseFilterActivity, R.color.tapWhite))
                    tv_button_update_filter.background = ContextCompat.getDrawable(this@CaseFilterActivity, R.drawable.tap_bg_button_active_ripple)
                    tv_button_update_filter.setOnClickListener { updateFilter() }
                }
                return
            }
        }

        // Inactive state: an empty click listener replaces the updateFilter handler set above.
        run {
            tv_button_update_filter.setTextColor(ContextCompat.getColor(this@CaseFilterActivity, R.color.transparentBlack1920))
            tv_button_update_filter.background = ContextCompat.getDrawable(this@CaseFilterActivity, R.drawable.bg_button_inactive)
            tv_button_update_filter.setOnClickListener {  }
        }
    }

    // Resets every selection, reloads the full topic and agent lists to drop any topic-filtered
    // agents, and redraws empty labels. The previous values are kept, so the button becomes active
    // only if the incoming request had some filter set. Setting the radio and checkboxes here also
    // fires their listeners.
    private fun clearFilter() {
        selectedTopic = TopicModel()
        selectedAgent = AgentModel()
        getTopicAndAgentList()
        tv_topic.text = null
        tv_agent.text = null
        selectedLabelIDs.clear()
        updateCaseLabels()
        rb_case_type_all.isChecked = true
        cb_channel_live_chat.isChecked = false
        cb_channel_whatsapp_sme.isChecked = false
        cb_channel_whatsapp.isChecked = false
        cb_channel_instagram.isChecked = false
        cb_channel_telegram.isChecked = false
        cb_channel_facebook_messenger.isChecked = false
        cb_channel_twitter_dm.isChecked = false
        cb_channel_google_business_messages.isChecked = false
        cb_channel_google_business_profile.isChecked = false
        cb_channel_tokopedia.isChecked = false
        ImageViewCompat.setImageTintList(
            iv_chevron_topic,
            ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapBlack19)
        )
        ImageViewCompat.setImageTintList(
            iv_chevron_agent,
            ContextCompat.getColorStateList(this@CaseFilterActivity, R.color.tapBlack19)
        )

        // Final check covers the topic and agent resets, which fire no listener.
        checkUpdateFilterButton()
    }

    // Fetches all case labels and caches them in DataManager keyed by id string, then redraws the
    // chips for the selected ids. A label with a null id throws at the !!. If the response has no
    // labels, the cache and the chips are left unchanged.
    private fun getCaseLabelList() {
        DataManager.getInstance().getCaseLabelList(
            instanceKey, "",
            object : TAPDefaultDataView<GetCaseLabelListResponse>() {
                override fun onSuccess(response: GetCaseLabelListResponse?) {
                    val caseLabels: HashMap<String, CaseLabelModel> = hashMapOf()
                    response?.caseLabels?.let { responseCaseLabels ->
                        for (caseLabel in responseCaseLabels) {
                            caseLabels[caseLabel.id!!.toString()] = caseLabel
                        }

                        DataManager.getInstance().saveCaseLabels(instanceKey, caseLabels)
                        updateCaseLabels()
                    }
                }
            }
        )
    }

    // Clears the lists and maps and refills them from DataManager in one pass, so each list keeps
    // the same order as its map.
    private fun getTopicAndAgentList() {
        topicMap.clear()
        topicList.clear()
        agentMap.clear()
        agentList.clear()
        for (topic in DataManager.getInstance().getAssignedTopicList(instanceKey)) {
            topicMap[topic.id] = topic
            topicList.add(topic)
        }
        for (agent in DataManager.getInstance().getAgentList(instanceKey)) {
            agentMap[agent.id] = agent
            agentList.add(agent)
        }
    }

    // Only the case-labels update action is delivered to broadcastReceiver.
    private fun initBroadcastReceiver() {
        TAPBroadcastManager.register(
            this,
            broadcastReceiver,
            "kBroadcastActionUpdateCaseLabels",
        )
    }

    // Button tints need API 21 (Lollipop); below that only the button state is rechecked. The
    // checked option gets the primary color and the other two get the muted color.
    private fun onRadioButtonCheckChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            when {
                rb_case_type_junk.isChecked -> {
                    rb_case_type_all.buttonTintList = ContextCompat.getColorStateList(this, R.color.transparentBlack1920)
                    rb_case_type_junk.buttonTintList = ContextCompat.getColorStateList(this, R.color.tapColorPrimary)
                    rb_case_type_not_junk.buttonTintList = ContextCompat.getColorStateList(this, R.color.transparentBlack1920)
                }
                rb_case_type_not_junk.isChecked -> {
                    rb_case_type_all.buttonTintList = ContextCompat.getColorStateList(this, R.color.transparentBlack1920)
                    rb_case_type_junk.buttonTintList = ContextCompat.getColorStateList(this, R.color.transparentBlack1920)
                    rb_case_type_not_junk.buttonTintList = ContextCompat.getColorStateList(this, R.color.tapColorPrimary)
                }
                else -> {
                    rb_case_type_all.buttonTintList = ContextCompat.getColorStateList(this, R.color.tapColorPrimary)
                    rb_case_type_junk.buttonTintList = ContextCompat.getColorStateList(this, R.color.transparentBlack1920)
                    rb_case_type_not_junk.buttonTintList = ContextCompat.getColorStateList(this, R.color.transparentBlack1920)
                }
            }
        }

        checkUpdateFilterButton()
    }

    private fun removeBroadcastReceiver() {
        TAPBroadcastManager.unregister(this, broadcastReceiver)
    }

    // Builds a name list parallel to agentList. The preselected index comes from indexOf, which
    // uses equals and gives -1 when selectedAgent is not in the list, for example after a clear.
    private fun showAgentBottomSheet() {
        val list: ArrayList<String?> = ArrayList()
        for (agent in agentList) {
            list.add(agent.name)
        }
        val bottomSheet = ItemPickerBottomSheetFragment(
            getString(R.string.agents),
            list,
            agentList.indexOf(selectedAgent),
            agentListener
        )
        bottomSheet.show(supportFragmentManager, "")
    }

    // Same as the agent picker, but over topicList, whose order matches topicMap used by
    // topicListener.
    private fun showTopicBottomSheet() {
        val list: ArrayList<String?> = ArrayList()
        for (topic in topicList) {
            list.add(topic.name)
        }
        val bottomSheet = ItemPickerBottomSheetFragment(
            getString(R.string.topics),
            list,
            topicList.indexOf(selectedTopic),
            topicListener
        )
        bottomSheet.show(supportFragmentManager, "")
    }

    // Resolves the selected ids to cached label objects, skipping ids missing from the cache, and
    // opens AddLabelActivity with them. The result comes back through broadcastReceiver.
    private fun startCaseLabelActivity() {
        val selectedLabels = arrayListOf<CaseLabelModel>()
        if (selectedLabelIDs.isNotEmpty()) {
            val caseLabelMap = DataManager.getInstance().getCaseLabels(instanceKey)
            for (id in selectedLabelIDs) {
                caseLabelMap[id.toString()]?.let {
                    selectedLabels.add(it)
                }
            }
        }
        AddLabelActivity.start(this, selectedLabels, instanceKey, 0, "", 1)
    }

    // Rebuilds label objects from the selected ids using the cache, and passes false so
    // selectedLabelIDs itself is not rewritten.
    private fun updateCaseLabels() {
        updateCaseLabels(
            if (selectedLabelIDs.isNotEmpty()) {
                val labels = arrayListOf<CaseLabelModel>()
                val caseLabelMap = DataManager.getInstance().getCaseLabels(instanceKey)
                for (id in selectedLabelIDs) {
                    caseLabelMap[id.toString()]?.let {
                        labels.add(it)
                    }
                }
                labels
            } else {
                arrayListOf()
            }, false
        )
    }

    // A null list does nothing. With overrideselectedLabelIDs true, the ids are rebuilt from the
    // given labels in their order, skipping null ids. Each label becomes a chip whose
    // backgroundColor string is parsed with Color.parseColor. An empty list makes the chip group
    // INVISIBLE, which keeps its space in the layout, and shows the placeholder text instead.
    private fun updateCaseLabels(caseLabels: List<CaseLabelModel?>?, overrideselectedLabelIDs: Boolean) {
        if (caseLabels == null) {
            return
        }

        if (overrideselectedLabelIDs) {
            selectedLabelIDs = arrayListOf()
        }

        cg_case_labels.removeAllViews()

        if (caseLabels.isNotEmpty()) {
            for (caseLabel in caseLabels) {
                if (overrideselectedLabelIDs) {
                    caseLabel?.id?.toInt()?.let { caseLabelID ->
                        selectedLabelIDs.add(caseLabelID) }
                }

                val chip = LabelChip(this)
                chip.text = caseLabel?.name
                chip.chipBackgroundColor = ColorStateList.valueOf(Color.parseColor(caseLabel?.backgroundColor))
                chip.isCloseIconVisible = false
                cg_case_labels.addView(chip, cg_case_labels.childCount)
            }

            cg_case_labels.visibility = View.VISIBLE
            tv_case_labels.visibility = View.GONE
        } else {
            cg_case_labels.visibility = View.INVISIBLE
            tv_case_labels.visibility = View.VISIBLE
        }
        // Label changes go through here from both the broadcast and clearFilter, so the button is
        // rechecked after each redraw.
        checkUpdateFilterButton()
    }

    // Writes the current selections into caseListFilter and returns it. A null topic or agent id
    // is stored as 0, meaning unset. labelIDs is assigned the selectedLabelIDs list itself, and
    // "all" is stored as an empty junk status.
    private fun updateFilter() {
        caseListFilter.topicID = if (selectedTopic.id != null) {selectedTopic.id.toInt()} else {0}
        caseListFilter.agentAccountID = if (selectedAgent.id != null) {selectedAgent.id.toInt()} else {0}
        caseListFilter.labelIDs = selectedLabelIDs
        caseListFilter.junkStatus = when {
            rb_case_type_junk.isChecked -> "junk"
            rb_case_type_not_junk.isChecked -> "not_junk"
            else -> ""
        }

        // Mediums are rebuilt in this fixed order, whatever order the request had. For example,
        // live chat plus telegram gives ["launcher", "telegram"].
        val mediums: ArrayList<String> = arrayListOf()
        if (cb_channel_live_chat.isChecked)
            mediums.add("launcher")
        if (cb_channel_whatsapp_sme.isChecked)
            mediums.add("whatsapp")
        if (cb_channel_whatsapp.isChecked)
            mediums.add("whatsappba")
        if (cb_channel_instagram.isChecked)
            mediums.add("instagram")
        if (cb_channel_telegram.isChecked)
            mediums.add("telegram")
        if (cb_channel_facebook_messenger.isChecked)
            mediums.add("facebook")
        if (cb_channel_twitter_dm.isChecked)
            mediums.add("twitter")
        if (cb_channel_google_business_messages.isChecked)
            mediums.add("google_business")
        if (cb_channel_google_business_profile.isChecked)
            mediums.add("gb_profile")
        if (cb_channel_tokopedia.isChecked)
            mediums.add("tokopedia")
        caseListFilter.mediums = mediums

        // The edited request goes back under the same extra key it arrived with.
        val intent = Intent()
        intent.putExtra("kExtrasRequest", caseListFilter)
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_down)
    }
}
