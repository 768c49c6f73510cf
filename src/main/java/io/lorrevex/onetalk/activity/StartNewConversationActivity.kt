/*
 * Runs a sliding sheet screen where an agent starts a new WhatsApp conversation, forwards an
 * existing message into one, or replies to a case with a templated message. The launch extras read
 * in initData choose the mode, and initData then fetches either the channel list or the templates.
 * initView hides the fields that the mode and channel type do not use. Pickers hand their choices
 * back through setup methods and onActivityResult; each one clears dependent selections and calls
 * checkAndShowFieldAndButtonAvailability, which redraws every field from the shared state. The
 * send button runs startNewConversation, which checks fields in a fixed order and then either
 * checks WhatsApp status and sends (channel type 1) or opens a preview screen (channel type 2).
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPFileUtils
import io.lorrevex.LorreVex.Helper.TAPRoundedCornerImageView
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Listener.TapCoreFileUploadListener
import io.lorrevex.LorreVex.Manager.TAPFileDownloadManager
import io.lorrevex.LorreVex.Manager.TAPFileUploadManager
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.LorreVex.Model.TAPMessageModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.dialog.ConfirmationDialog
import io.lorrevex.onetalk.dialog.InfoDialog
import io.lorrevex.onetalk.fragment.ItemPickerBottomSheetFragment
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.listener.ItemListInterface
import io.lorrevex.onetalk.model.CaseModel
import io.lorrevex.onetalk.model.ChannelModel
import io.lorrevex.onetalk.model.LanguageModel
import io.lorrevex.onetalk.model.MessageTemplateModel
import io.lorrevex.onetalk.model.PhoneNumberModel
import io.lorrevex.onetalk.model.TopicModel
import io.lorrevex.onetalk.model.UserModel
import io.lorrevex.onetalk.model.response.ActiveAuthenticatedChannelResponse
import io.lorrevex.onetalk.model.response.CheckWhatsAppStatusResponse
import io.lorrevex.onetalk.model.response.GetWABAPhoneNumbersResponse
import io.lorrevex.onetalk.model.response.GetWABATemplateDetailResponse
import io.lorrevex.onetalk.model.response.GetWABATemplateListResponse

import java.io.InputStream

/**
 * All form state lives in mutable fields here. The isFetching flags stop the same request from
 * overlapping itself, and isLoadingSendMessage stops most pickers from opening while a send is
 * running.
 */
class StartNewConversationActivity : AppCompatActivity() {

    companion object {
        @JvmOverloads
        fun start(
            activity: Activity,
            instanceKey: String,
            channelType: Int,
            replyToCase: CaseModel? = null,
            messageToForward: TAPMessageModel? = null,
        ) {
            activity.apply {
                // The extra keys here must match the keys initData reads. The same
                // kExtrasCaseDetail key carries the reply target when no message is given, and the
                // source case of the forwarded message when one is.
                val intent = Intent(activity, StartNewConversationActivity::class.java).apply {
                    putExtra("kExtrasInstanceKey", instanceKey)
                    putExtra("kExtrasChannel", channelType)
                    putExtra("kExtrasCaseDetail", replyToCase)
                    putExtra("kExtrasMessage", messageToForward)
                }
                // Starting for a result with NEW_MESSAGE lets the caller learn how the flow ended;
                // onActivityResult sets that result after a preview. The transition keeps the
                // caller still while this screen slides up.
                startActivityForResult(intent, Constants.RequestCode.NEW_MESSAGE)
                overridePendingTransition(
                    R.anim.tap_slide_up,
                    R.anim.tap_stay,
                )
            }
        }
    }

    /**
     * Assigned first thing in initData, falling back to an empty string. Every manager and
     * DataManager call passes it, so it must be set before any of them runs.
     */
    lateinit var instanceKey: String

    /**
     * Stays -1 when the extra is missing. Only 1 and 2 have branches in initView,
     * channelListDataView and startNewConversation, so any other value skips all type-specific
     * setup.
     */
    private var channelType: Int = -1
    /**
     * Non-null only in reply mode, which hides channel, recipient and topic fields and takes the
     * channel ID from the case's mediumChannelID.
     */
    private var replyToCase: CaseModel? = null
    /**
     * Set only when messageToForward is non-null. It supplies the alias and case ID shown in the
     * forward info header.
     */
    private var forwardFromCase: CaseModel? = null
    /**
     * Topics assigned to the active agent. findTopic dereferences it with !!, so it must be loaded
     * before setupChannel or the status check runs.
     */
    private var agentTopics: List<TopicModel>? = null
    private var channelList: ArrayList<ChannelModel>? = null
    /**
     * The selected channel's topics that also appear in agentTopics. setupChannel rebuilds it, and
     * topic picker indices point into it.
     */
    private var selectedChannelTopics: ArrayList<TopicModel>? = null
    /**
     * Cleared before each fetch, so an empty list with a fetch in flight makes the redraw show a
     * spinner for that field.
     */
    private var phoneNumberList: ArrayList<PhoneNumberModel>? = null
    private var messageTemplateList: ArrayList<MessageTemplateModel>? = null
    private var languageList: ArrayList<LanguageModel>? = null

    /**
     * Becomes true after the first channel response that is not null and is never reset.
     * openChannelPicker refuses to open until then.
     */
    private var isChannelFetched: Boolean = false
    /**
     * Each isFetching flag is set just before its request and cleared in both onSuccess and
     * onError. The matching fetch method returns early while it is set.
     */
    private var isFetchingChannel: Boolean = false
    private var isFetchingPhoneNumbers: Boolean = false
    private var isFetchingMessageTemplate: Boolean = false
    private var isFetchingLanguage: Boolean = false
    /**
     * showLoading sets it and hideLoading clears it. While it is true, the pickers, the forward
     * toggle and the template and language pickers return early.
     */
    private var isLoadingSendMessage: Boolean = false

    /**
     * A non-null value puts the screen in forward mode. The message box then becomes a read-only
     * preview built from this message.
     */
    var messageToForward: TAPMessageModel? = null
    // 1001: text, 1002: image, 1003: video, 1004: file
    var selectedMediaMessageType: Int = 1001
    /**
     * The selected channel, topic and recipient are public fields read by code outside this class.
     * They can only be replaced through setupChannel, setupTopic and setupRecipient, each of which
     * ignores null and the current value.
     */
    var selectedChannel: ChannelModel? = null
    var selectedTopic: TopicModel? = null
    var selectedRecipient: UserModel? = null
    private var selectedPhoneNumber: PhoneNumberModel? = null
    private var selectedMessageTemplate: MessageTemplateModel? = null
    private var selectedLanguage: LanguageModel? = null
    /**
     * The content URI of the picked attachment, paired with selectedMediaMessageType. null means a
     * text-only message; clearMediaAttachment resets both together.
     */
    var selectedUri: Uri? = null

    /**
     * Starts true, so a forwarded message carries the header unless the agent switches it off with
     * toggleForwardInfo.
     */
    private var isShowForwardInfo: Boolean = true

    /**
     * Only one Runnable instance is ever posted, so removeCallbacks in showErrorState can cancel a
     * pending hide before scheduling a new one.
     */
    private val errorStateHandler = Handler(Looper.getMainLooper())
    private val hideErrorStateRunnable = Runnable { hideErrorState() }

    /**
     * Reads the launch extras and starts the first fetch. It runs before initView, which depends
     * on the mode fields set here.
     */
    private fun initData() {
        // The country list is requested only when Hawk holds no value under kCountryList, so later
        // launches reuse the stored copy.
        if (Hawk.get<Any?>("kCountryList") == null) {
            DataManager.getInstance().getCountryList(CountryListCallback())
        }

        instanceKey = intent.getStringExtra("kExtrasInstanceKey") ?: ""
        channelType = intent.getIntExtra("kExtrasChannel", -1)
        messageToForward = intent.getParcelableExtra("kExtrasMessage")
        // Without a message to forward, the case extra is the reply target. With one, the same
        // extra is stored as forwardFromCase, replyToCase stays null, and the screen behaves like
        // a new conversation.
        if (messageToForward == null) {
            replyToCase = intent.getParcelableExtra("kExtrasCaseDetail")
        } else {
            // A media message is sent with its URL as the body, so a media message with no URL
            // closes the screen with a toast instead of opening the form.
            if (isMediaMessageType(messageToForward!!.type)) {
                if (Utils.getMediaUrlForBody(messageToForward).isEmpty()) {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.error_unable_to_find_url_for_message),
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
            forwardFromCase = intent.getParcelableExtra("kExtrasCaseDetail")
        }
        agentTopics = DataManager.getInstance().getAssignedTopicList(instanceKey)

        // A new or forwarded conversation must first pick a channel, so it loads the channel list.
        // Reply mode already knows its channel from the case, so it loads templates straight away.
        if (replyToCase == null) {
            getChannelList()
        }
        else {
            getMessageTemplateList()
        }
    }

    /**
     * Sets up layout and listeners for the mode chosen in initData, then draws the first field
     * state.
     */
    private fun initView() {
        // Set screen
        Utils.setTransparentStatusBar(window)
        // Portrait is locked on every API level except 26 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Posting waits until the views are laid out. The sheet container then animates to a 32 dp
        // downward offset over 200 ms.
        findViewById<View>(R.id.v_dismiss).post {
            findViewById<ConstraintLayout>(R.id.cl_container).animate()
                .translationY(Utils.convertDpToPx(32f, this))
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .start()
        }
        // Every edit to the message re-runs the availability redraw.
        findViewById<EditText>(R.id.et_message).addTextChangedListener(messageTextWatcher)
        // View.setOnScrollChangeListener needs API 23. On older devices the separator keeps its
        // layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Show header separator only when content is scrolled
            findViewById<ScrollView>(R.id.sv_content).setOnScrollChangeListener { _, _, _, _, _ ->
                if (findViewById<ScrollView>(R.id.sv_content).scrollY > 0) {
                    findViewById<View>(R.id.v_header_separator).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.v_header_separator).visibility = View.GONE
                }
            }
        }

        // Set channel type info
        when (channelType) {
            // WhatsApp SME
            1 -> {
                // Phone number, template and language exist only for the Business API type, so
                // channel type 1 hides them.
                findViewById<ConstraintLayout>(R.id.cl_phone_number).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_message_template).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_language).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_channel_type_icon).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_channel_whatsapp_sme)
                )
                findViewById<TextView>(R.id.tv_channel_type_name).text = "WhatsApp SME"
                // Each limit shown is the smaller of the upload manager's maximum and the fixed 16
                // MB video and 100 MB file caps that checkSizeAndSetMedia enforces. For example, a
                // 25 MB manager maximum shows 16 MB and 25 MB.
                findViewById<TextView>(R.id.tv_info_message).text =
                    String.format(
                        getString(R.string.format_info_file_upload),
                        TAPUtils.getStringSizeLengthFile(minOf(TAPFileUploadManager.getInstance(instanceKey).maxFileUploadSize.toLong(), 16777216L)),
                        TAPUtils.getStringSizeLengthFile(minOf(TAPFileUploadManager.getInstance(instanceKey).maxFileUploadSize.toLong(), 104857600L)),
                    )
                // The two nested posts let pending layout run before scrolling to the bottom, so
                // the field stays visible as it grows or gains focus. Returning false leaves
                // normal EditText touch handling (focus, cursor) intact.
                findViewById<EditText>(R.id.et_message).setOnTouchListener { v, _ ->
                    findViewById<EditText>(R.id.et_message).post {
                        findViewById<ScrollView>(R.id.sv_content).post {
                            findViewById<ScrollView>(R.id.sv_content).fullScroll(ScrollView.FOCUS_DOWN)
                        }
                    }
                    v.performClick()
                    false
                }
            }
            // WhatsApp Business API
            2 -> {
                // Type 2 sends only templates, so the free-text message and send icon are hidden.
                // The button reads Continue because it opens PreviewMessageActivity instead of
                // sending.
                findViewById<ConstraintLayout>(R.id.cl_message).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_button_send_message).visibility = View.GONE
                findViewById<TextView>(R.id.tv_button_send_message).text = getString(R.string.tap_continue)
                findViewById<ImageView>(R.id.iv_channel_type_icon).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_channel_whatsapp_ba)
                )
                findViewById<TextView>(R.id.tv_channel_type_name).text = "WhatsApp Business API"
            }
        }

        // Set view
        if (replyToCase != null) {
            // Reply mode shows template-specific titles and hides every field that the case
            // already decides. The case ID row is also hidden when the case has no stringID.
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.send_templated_message)
            findViewById<TextView>(R.id.tv_description).text = getString(R.string.select_a_templated_message_to_send)
            findViewById<TextView>(R.id.tv_case_id).text = replyToCase?.stringID
            if (findViewById<TextView>(R.id.tv_case_id).text.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_case_id).visibility = View.GONE
            }
            findViewById<ConstraintLayout>(R.id.cl_channel_type).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_select_channel).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_phone_number).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_recipient).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_select_topic).visibility = View.GONE
        }
        else if (messageToForward != null) {
            // Forward mode turns the message box into a dimmed, non-focusable preview, hides both
            // upload buttons and shows the forward-info toggle. The preview content itself comes
            // from updatePreviewWithForwardedMessage.
            findViewById<ImageView>(R.id.iv_icon_new_message).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_forward_outline)
            )
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.forward_message)
            findViewById<TextView>(R.id.tv_description).text = getString(R.string.forward_message_description)
            findViewById<TextView>(R.id.tv_label_message).alpha = .4f
            findViewById<EditText>(R.id.et_message).alpha = .4f
            findViewById<EditText>(R.id.et_message).hint = ""
            findViewById<EditText>(R.id.et_message).minHeight = 0
            findViewById<TextView>(R.id.tv_info_message).text = getString(R.string.info_forward_message)
            findViewById<ConstraintLayout>(R.id.cl_message_contents).background = ContextCompat.getDrawable(this, R.drawable.bg_text_field_disabled)
            findViewById<EditText>(R.id.et_message).isFocusableInTouchMode = false
            findViewById<ConstraintLayout>(R.id.cl_case_id).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_upload_media).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_upload_document).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_toggle_forward_info).visibility = View.VISIBLE
            updatePreviewWithForwardedMessage()
        }
        else {
            findViewById<ConstraintLayout>(R.id.cl_case_id).visibility = View.GONE
        }

        // Taps on the container or sheet background only dismiss the keyboard.
        findViewById<ConstraintLayout>(R.id.cl_container).setOnClickListener {
            hideKeyboard()
        }
        findViewById<ConstraintLayout>(R.id.cl_bottom_sheet_container).setOnClickListener {
            hideKeyboard()
        }
        // Both the outside area and the close icon go through onBackPressed, so the discard
        // confirmation applies to them too.
        findViewById<View>(R.id.v_dismiss).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.iv_close_button).setOnClickListener { onBackPressed() }

        // Set listener
        findViewById<View>(R.id.v_select_channel).setOnClickListener { openChannelPicker() }
        findViewById<TextView>(R.id.tv_phone_number).setOnClickListener { openPhoneNumberPicker() }
        findViewById<View>(R.id.v_select_topic).setOnClickListener { openTopicPicker() }
        findViewById<LinearLayout>(R.id.ll_add_by_phone_number).setOnClickListener { addByPhoneNumber() }
        findViewById<TextView>(R.id.tv_recipient).setOnClickListener { openContactPicker() }
        findViewById<ImageView>(R.id.iv_clear_recipient).setOnClickListener { clearRecipient() }
        findViewById<LinearLayout>(R.id.ll_upload_media).setOnClickListener { openMediaPicker() }
        findViewById<LinearLayout>(R.id.ll_upload_document).setOnClickListener { openDocumentPicker() }
        findViewById<FrameLayout>(R.id.fl_toggle_container).setOnClickListener { toggleForwardInfo() }
        findViewById<ImageView>(R.id.iv_clear_media_attachment).setOnClickListener { clearMediaAttachment() }
        findViewById<ImageView>(R.id.iv_clear_document_attachment).setOnClickListener { clearMediaAttachment() }
        findViewById<TextView>(R.id.tv_message_template).setOnClickListener { openMessageTemplatePicker() }
        findViewById<TextView>(R.id.tv_language).setOnClickListener { openLanguagePicker() }
        // Every field listener is set here, but disableUploadButtons and enableUploadButtons later
        // remove and reattach the two upload listeners, so those must stay in sync with these
        // lines.
        findViewById<LinearLayout>(R.id.ll_button_send_message).setOnClickListener { startNewConversation() }

        // Draws the initial loading and disabled states. A channel fetch may already be in flight
        // from initData.
        checkAndShowFieldAndButtonAvailability()
    }

    /**
     * As a property initializer this object exists from construction, before onCreate calls
     * initView and attaches it. Only onTextChanged does work.
     */
    private val messageTextWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkAndShowFieldAndButtonAvailability()
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {}

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Handles the channel list response. It picks whichever list matches channelType and tags each
     * channel with that type's icon so the picker and setupChannel can show it.
     */
    private val channelListDataView: TAPDefaultDataView<ActiveAuthenticatedChannelResponse> =
        object : TAPDefaultDataView<ActiveAuthenticatedChannelResponse>() {
            override fun onSuccess(response: ActiveAuthenticatedChannelResponse?) {
                isFetchingChannel = false
                // A null response clears the fetching flag but leaves isChannelFetched false and
                // skips the redraw, so the channel picker stays closed.
                if (response != null) {
                    when (channelType) {
                        1 -> {
                            channelList = response.whatsapp
                            channelList?.forEach {
                                it.iconRes = R.drawable.ic_channel_whatsapp_sme
                            }
                        }
                        2 -> {
                            channelList = response.whatsappba
                            channelList?.forEach {
                                it.iconRes = R.drawable.ic_channel_whatsapp_ba
                            }
                        }
                    }
                    isChannelFetched = true
                    checkAndShowFieldAndButtonAvailability()
                }
            }

            // The model overload passes its message to the String overload so both error paths
            // share the same cleanup.
            override fun onError(error: TAPErrorModel?) {
                onError(error?.message)
            }

            // Clears the flag and redraws so the spinner stops, then shows the generic error text;
            // the received message is not shown.
            override fun onError(errorMessage: String?) {
                isFetchingChannel = false
                checkAndShowFieldAndButtonAvailability()
                showErrorState(getString(R.string.error_unexpected), R.color.tapWhite, R.drawable.bg_error_info_black)
            }
        }

    /**
     * Sets the flag before the request so the first redraw in initView already shows the channel
     * spinner. This method has no in-flight guard of its own.
     */
    private fun getChannelList() {
        isFetchingChannel = true
        DataManager.getInstance().getActiveAndAuthenticatedChannelList(instanceKey, channelListDataView)
    }

    /**
     * Runs only when a channel with a positive id is selected and no phone fetch is in flight. The
     * elvis turns a missing channel into -1, which fails the check.
     */
    private fun getPhoneNumbers() {
        if (selectedChannel?.id ?: -1 > 0 && !isFetchingPhoneNumbers) {
            // Clearing before the request, with the flag set, makes the redraw show a spinner
            // instead of stale numbers from the previous channel.
            phoneNumberList?.clear()
            isFetchingPhoneNumbers = true
            DataManager.getInstance().getWABAPhoneNumbers(
                instanceKey,
                selectedChannel?.id!!,
                object : TAPDefaultDataView<GetWABAPhoneNumbersResponse>() {
                    override fun onSuccess(response: GetWABAPhoneNumbersResponse?) {
                        isFetchingPhoneNumbers = false
                        if (response != null) {
                            // The list is replaced, not merged, so only the latest channel's
                            // numbers remain.
                            phoneNumberList = response.items
                            checkAndShowFieldAndButtonAvailability()
                        }
                    }

                    override fun onError(error: TAPErrorModel?) {
                        onError(error?.message)
                    }

                    override fun onError(errorMessage: String?) {
                        isFetchingPhoneNumbers = false
                        checkAndShowFieldAndButtonAvailability()
                        showErrorState(
                            getString(R.string.error_unexpected),
                            R.color.tapWhite,
                            R.drawable.bg_error_info_black
                        )
                    }
                }
            )
        }
    }

    /**
     * Loads templates for the case's channel in reply mode, or for the selected channel otherwise.
     */
    private fun getMessageTemplateList() {
        if (isFetchingMessageTemplate) {
            return
        }

        // The case channel wins when present. For example, a reply case with mediumChannelID 7
        // fetches channel 7 whatever selectedChannel holds. -1 means neither source exists, and
        // nothing is fetched.
        val selectedChannelID = replyToCase?.mediumChannelID ?: selectedChannel?.id ?: -1
        if (selectedChannelID == -1) {
            return
        }

        // Cleared first so the picker and redraw treat the list as loading, not as the previous
        // channel's templates.
        messageTemplateList?.clear()
        isFetchingMessageTemplate = true
        DataManager.getInstance().getWABATemplateList(
            instanceKey,
            selectedChannelID,
            object : TAPDefaultDataView<GetWABATemplateListResponse>() {
                override fun onSuccess(response: GetWABATemplateListResponse?) {
                    isFetchingMessageTemplate = false
                    if (response != null) {
                        messageTemplateList = response.templates
                        checkAndShowFieldAndButtonAvailability()
                    }
                }

                override fun onError(error: TAPErrorModel?) {
                    onError(error?.message)
                }

                override fun onError(errorMessage: String?) {
                    isFetchingMessageTemplate = false
                    checkAndShowFieldAndButtonAvailability()
                    showErrorState(
                        getString(R.string.error_unexpected),
                        R.color.tapWhite,
                        R.drawable.bg_error_info_black
                    )
                }
            }
        )
    }

    /**
     * Fetches details for the chosen template, and with them the language list the language picker
     * offers.
     */
    private fun getSelectedMessageTemplateDetails() {
        if (isFetchingLanguage) {
            return
        }

        val selectedChannelID = replyToCase?.mediumChannelID ?: selectedChannel?.id ?: -1
        if (selectedChannelID == -1) {
            return
        }

        // The language list is cleared before the template check, so a missing template leaves it
        // empty and returns without fetching.
        languageList?.clear()
        val templateID = selectedMessageTemplate?.id?.toInt() ?: return
        isFetchingLanguage = true
        DataManager.getInstance().getWABATemplateDetails(
            instanceKey,
            selectedChannelID,
            templateID,
            object : TAPDefaultDataView<GetWABATemplateDetailResponse>() {
                override fun onSuccess(response: GetWABATemplateDetailResponse?) {
                    isFetchingLanguage = false
                    if (response != null) {
                        // The template object from the response replaces the picked one, so later
                        // reads of selectedMessageTemplate see the detailed version.
                        selectedMessageTemplate = response.template
                        languageList = response.languages
                        checkAndShowFieldAndButtonAvailability()
                    }
                }

                override fun onError(error: TAPErrorModel?) {
                    onError(error?.message)
                }

                override fun onError(errorMessage: String?) {
                    isFetchingLanguage = false
                    checkAndShowFieldAndButtonAvailability()
                    showErrorState(
                        getString(R.string.error_unexpected),
                        R.color.tapWhite,
                        R.drawable.bg_error_info_black
                    )
                }
            }
        )
    }

    /**
     * The first tap on an unloaded list only starts the fetch; the agent taps again once it has
     * loaded.
     */
    private fun openPhoneNumberPicker() {
        hideKeyboard()
        if (isLoadingSendMessage || isFetchingPhoneNumbers) {
            return
        }

        if (phoneNumberList.isNullOrEmpty()) {
            getPhoneNumbers()
        }
        else {
            // Numbers with an empty phoneNumber are dropped, and picker indices refer to this
            // filtered list. indexOf gives -1 when nothing is selected or the selection is not in
            // it.
            val phoneNumberModels = phoneNumberList?.filter { model -> model.phoneNumber.isNotEmpty() } ?: listOf()
            val phoneNumbers = ArrayList<String>()
            phoneNumberModels.forEach { model -> phoneNumbers.add(model.phoneNumber) }
            ItemPickerBottomSheetFragment(
                getString(R.string.phone_number),
                phoneNumbers,
                phoneNumberModels.indexOf(selectedPhoneNumber),
                object : ItemListInterface {
                    override fun onItemSelected(index: Int) {
                        // getOrNull ignores an index outside the filtered list.
                        setupPhoneNumber(phoneNumberModels.getOrNull(index) ?: return)
                    }
                },
                true,
            ).show(supportFragmentManager, "")
        }
    }

    /**
     * Picking the number already selected does nothing. Otherwise the text is formatted by
     * Utils.beautifyPhoneNumber before display.
     */
    private fun setupPhoneNumber(model: PhoneNumberModel) {
        if (selectedPhoneNumber != model) {
            selectedPhoneNumber = model
            findViewById<TextView>(R.id.tv_phone_number).text =
                Utils.beautifyPhoneNumber(selectedPhoneNumber?.phoneNumber, true)
            checkAndShowFieldAndButtonAvailability()
        }
    }

    /**
     * Like the phone picker, an empty template list triggers a fetch instead of opening a sheet.
     * Templates with a null name get no label.
     */
    private fun openMessageTemplatePicker() {
        if (isLoadingSendMessage) {
            return
        }

        hideKeyboard()
        if (isFetchingMessageTemplate) {
            return
        }

        if (messageTemplateList.isNullOrEmpty()) {
            getMessageTemplateList()
        }
        else {
            val templates = ArrayList<String>()
            messageTemplateList?.forEach { model -> model.name?.let { name -> templates.add(name) } }
            ItemPickerBottomSheetFragment(
                getString(R.string.template),
                templates,
                messageTemplateList?.indexOf(selectedMessageTemplate) ?: -1,
                object : ItemListInterface {
                    override fun onItemSelected(index: Int) {
                        setupMessageTemplate(messageTemplateList?.get(index) ?: return)
                    }
                }
            ).show(supportFragmentManager, "")
        }
    }

    /**
     * A new template invalidates the chosen language, so the language is cleared before the
     * details fetch that reloads the language list.
     */
    private fun setupMessageTemplate(model: MessageTemplateModel) {
        if (selectedMessageTemplate != model) {
            selectedMessageTemplate = model
            findViewById<TextView>(R.id.tv_message_template).text = selectedMessageTemplate?.name ?: ""
            clearLanguage()
            checkAndShowFieldAndButtonAvailability()
            getSelectedMessageTemplateDetails()
        }
    }

    /**
     * Language depends on a template, so without one the picker stays closed. An empty language
     * list refetches the template details.
     */
    private fun openLanguagePicker() {
        if (isLoadingSendMessage) {
            return
        }

        hideKeyboard()
        if (isFetchingLanguage || selectedMessageTemplate == null) {
            return
        }

        if (languageList.isNullOrEmpty()) {
            getSelectedMessageTemplateDetails()
        }
        else {
            val languageNames = ArrayList<String>()
            languageList?.forEach { model -> model.languageName?.let { name -> languageNames.add(name) } }
            ItemPickerBottomSheetFragment(
                getString(R.string.language),
                languageNames,
                languageList?.indexOf(selectedLanguage) ?: -1,
                object : ItemListInterface {
                    override fun onItemSelected(index: Int) {
                        setupLanguage(languageList?.get(index) ?: return)
                    }
                }
            ).show(supportFragmentManager, "")
        }
    }

    /**
     * Unlike the other setup methods, this one updates even when the same language is picked
     * again.
     */
    private fun setupLanguage(model: LanguageModel?) {
        if (model == null) {
            return
        }
        selectedLanguage = model
        findViewById<TextView>(R.id.tv_language).text = selectedLanguage?.languageName ?: ""
        checkAndShowFieldAndButtonAvailability()
    }

    /**
     * Opens the add-by-phone screen for this instance.
     */
    private fun addByPhoneNumber() {
        hideKeyboard()
        AddPhoneNumberActivity.Companion!!.start(
            this,
            instanceKey,
        )
    }

    /**
     * Stays closed until the channel list has loaded. The index passed is the last channel whose
     * id matches the selection, or -1 when none is selected. onActivityResult hands a
     * SELECT_CHANNEL result's kExtrasChannel to setupChannel.
     */
    private fun openChannelPicker() {
        hideKeyboard()
        if (isLoadingSendMessage || isFetchingChannel || !isChannelFetched) {
            return
        }

        val index = if (selectedChannel != null) channelList?.indexOfLast { it.id == selectedChannel?.id } ?: -1 else -1
        ChannelListActivity.Companion!!.start(
            this,
            instanceKey,
            this.channelList!!,
            index,
        )
    }

    /**
     * null and the channel already selected are ignored. Otherwise the display is updated, the
     * channel's topics are filtered to those in agentTopics, and every dependent selection is
     * cleared.
     */
    private fun setupChannel(selectedChannel: ChannelModel?) {
        if (selectedChannel != null && this.selectedChannel != selectedChannel) {
            this.selectedChannel = selectedChannel
            findViewById<TextView>(R.id.tv_channel_name).text = this.selectedChannel?.accountName ?: ""
            // Channels from channelListDataView always carry an icon. A channel without one has
            // its icon view hidden instead of keeping the previous channel's icon.
            selectedChannel.iconRes?.let {
                findViewById<ImageView>(R.id.iv_channel_icon).setImageDrawable(
                    ContextCompat.getDrawable(this, it)
                )
                findViewById<ImageView>(R.id.iv_channel_icon).visibility = View.VISIBLE
            } ?: run {
                findViewById<ImageView>(R.id.iv_channel_icon).visibility = View.GONE
            }

            selectedChannelTopics = ArrayList()
            // topics is dereferenced with !!, so each returned channel must carry a topic list. A
            // topic is kept only when findTopic finds its id among the agent's topics.
            selectedChannel.topics!!.forEach { model ->
                if (findTopic(model.id)) {
                    selectedChannelTopics?.add(model)
                }
            }

            // Selections tied to the old channel are cleared before new fetches start, so stale
            // phone numbers or templates never pair with the new channel.
            clearTopic()
            clearPhoneNumber()
            clearMessageTemplate()
            clearLanguage()
            checkAndShowFieldAndButtonAvailability()

            // Only the Business API type needs the channel's phone numbers and templates.
            if (channelType == 2) {
                getPhoneNumbers()
                getMessageTemplateList()
            }
        }
    }

    /**
     * Shared listener for the topic sheet. The index refers to selectedChannelTopics in the same
     * order the labels were built.
     */
    private val topicListener: ItemListInterface = object : ItemListInterface {
        override fun onItemSelected(index: Int) {
            if (selectedChannelTopics.isNullOrEmpty()) {
                return
            }
            setupTopic(selectedChannelTopics!![index])
        }
    }

    /**
     * null and the topic already selected are ignored.
     */
    private fun setupTopic(selectedTopic: TopicModel?) {
        if (selectedTopic != null && this.selectedTopic != selectedTopic) {
            this.selectedTopic = selectedTopic
            findViewById<TextView>(R.id.tv_topic_name).text = this.selectedTopic?.name ?: ""
            checkAndShowFieldAndButtonAvailability()
        }
    }

    /**
     * Returns without feedback when no channel is selected or none of its topics belong to the
     * agent.
     */
    private fun openTopicPicker() {
        if (isLoadingSendMessage) {
            return
        }

        hideKeyboard()
        if (selectedChannelTopics.isNullOrEmpty()) {
            return
        }

        val topics = ArrayList<String>()
        selectedChannelTopics?.forEach { model -> topics.add(model.name) }
        ItemPickerBottomSheetFragment(
            getString(R.string.topic),
            topics,
            selectedChannelTopics?.indexOf(selectedTopic) ?: -1,
            topicListener
        ).show(supportFragmentManager, "")
    }

    /**
     * onActivityResult hands a CONTACT_PICKER result's kExtrasContact to setupRecipient.
     */
    private fun openContactPicker() {
        if (isLoadingSendMessage) {
            return
        }

        hideKeyboard()
        ContactPickerActivity.Companion!!.start(
            this,
            instanceKey,
        )
    }

    /**
     * A contact without a phone number is rejected, because the WhatsApp status check and the send
     * both need recipient.phone.
     */
    private fun setupRecipient(contact: UserModel?) {
        if (contact != null && selectedRecipient != contact && contact.phone.isNullOrEmpty().not()) {
            selectedRecipient = contact
            findViewById<ConstraintLayout>(R.id.cl_selected_recipient).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_recipient).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_search_recipient).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_add_by_phone_number).visibility = View.GONE
            // The masked phone is preferred for display when present; otherwise the raw phone is
            // shown.
            val phone = if (selectedRecipient?.maskedPhone.isNullOrEmpty()) {
                selectedRecipient?.phone ?: ""
            } else {
                selectedRecipient?.maskedPhone ?: selectedRecipient?.phone ?: ""
            }
            val identifier = Utils.beautifyPhoneNumber(phone)
            // With a full name that differs from the shown number, the row shows the name then the
            // number with the add-contact icon. When the full name equals that number, or is
            // empty, only the formatted number shows with the phone icon.
            if (selectedRecipient!!.fullName.isNullOrEmpty().not()) {
                if (selectedRecipient!!.fullName != phone) {
                    findViewById<ImageView>(R.id.iv_recipient_icon).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_add_contact)
                    )
                    findViewById<TextView>(R.id.tv_recipient_data).text = String.format("%s %s", selectedRecipient!!.fullName ?: "", identifier).trim()
                } else {
                    findViewById<ImageView>(R.id.iv_recipient_icon).setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_phone)
                    )
                    findViewById<TextView>(R.id.tv_recipient_data).text = identifier
                }
            } else {
                findViewById<ImageView>(R.id.iv_recipient_icon).setImageDrawable(
                    ContextCompat.getDrawable(this, R.drawable.ic_phone)
                )
                findViewById<TextView>(R.id.tv_recipient_data).text = identifier
            }
            checkAndShowFieldAndButtonAvailability()
        }
    }

    /**
     * Resets only the channel and its display. Unlike setupChannel, it leaves topic, phone number
     * and template untouched.
     */
    private fun clearChannel() {
        selectedChannel = null
        findViewById<TextView>(R.id.tv_channel_name).text = ""
        findViewById<ImageView>(R.id.iv_channel_icon).visibility = View.GONE
        checkAndShowFieldAndButtonAvailability()
    }

    private fun clearPhoneNumber() {
        selectedPhoneNumber = null
        findViewById<TextView>(R.id.tv_phone_number).text = ""
        checkAndShowFieldAndButtonAvailability()
    }

    private fun clearMessageTemplate() {
        selectedMessageTemplate = null
        findViewById<TextView>(R.id.tv_message_template).text = ""
        checkAndShowFieldAndButtonAvailability()
    }

    private fun clearLanguage() {
        selectedLanguage = null
        findViewById<TextView>(R.id.tv_language).text = ""
        checkAndShowFieldAndButtonAvailability()
    }

    private fun clearTopic() {
        selectedTopic = null
        findViewById<TextView>(R.id.tv_topic_name).text = ""
        checkAndShowFieldAndButtonAvailability()
    }

    /**
     * Builds the text a forwarded message is previewed and sent with: an optional header naming
     * the original sender, alias and case ID, followed by the message text.
     */
    fun getUpdatedForwardMessageText(): String {
        var message = ""
        var forwardInfo = if (isShowForwardInfo) {
            // The alias is added in parentheses only when the source case has one.
            val userAlias = if (forwardFromCase?.userAlias.isNullOrEmpty().not()) " (${forwardFromCase?.userAlias})" else ""
            "${getString(R.string.forwarded_from)} ${messageToForward?.user?.fullname}$userAlias\n${getString(R.string.case_id)}: #${forwardFromCase?.stringID}"
        } else {
            ""
        }

        // For non-media types the message body is the text. For the image, video and file types
        // listed, which match isMediaMessageType, the body is a URL, so the caption from the data
        // map is used instead.
        if (messageToForward?.type !in listOf(1002, 1003, 1004,
                Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE, Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE, Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE,
                Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE)) {
            messageToForward?.body?.let {
                message += it
            }
        } else {
            val caption = messageToForward?.data?.get("caption") as String?
            if (caption.isNullOrEmpty().not()) {
                message += caption
            }
        }

        // A blank line separates header and text only when both exist. For example, with the
        // header switched off the result is the text alone, and with no caption it is the header
        // alone.
        return if (forwardInfo.isNotEmpty() && message.isNotEmpty()) {
            String.format("%s\n\n%s", forwardInfo, message)
        } else {
            String.format("%s%s", forwardInfo, message)
        }
    }

    /**
     * Flips whether the forward header is included, animates the switch, and rebuilds the preview.
     * The rebuilt text is also what sendWhatsAppConversationMessage sends.
     */
    private fun toggleForwardInfo() {
        if (isLoadingSendMessage) {
            return
        }

        isShowForwardInfo = !isShowForwardInfo
        // Clearing first lets a quick second tap start from the current position instead of
        // queuing behind the running animation.
        findViewById<View>(R.id.v_toggle_thumb).clearAnimation()
        findViewById<View>(R.id.v_toggle_background_active).clearAnimation()
        if (isShowForwardInfo) {
            // On moves the thumb to +4 dp and fades in the active background; off moves it to -4
            // dp and fades the background out, each over 200 ms.
            findViewById<View>(R.id.v_toggle_thumb).animate()
                .translationX(TAPUtils.dpToPx(4).toFloat())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .start()
            findViewById<View>(R.id.v_toggle_background_active).animate()
                .alpha(1f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .start()
        } else {
            findViewById<View>(R.id.v_toggle_thumb).animate()
                .translationX(TAPUtils.dpToPx(-4).toFloat())
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .start()
            findViewById<View>(R.id.v_toggle_background_active).animate()
                .alpha(0f)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setDuration(200L)
                .start()
        }
        updatePreviewWithForwardedMessage()
    }

    /**
     * Refreshes the read-only preview; outside forward mode it does nothing.
     */
    private fun updatePreviewWithForwardedMessage() {
        if (messageToForward == null) {
            return
        }
        findViewById<EditText>(R.id.et_message).setText(getUpdatedForwardMessageText())
        // An empty text hides the message box, for example media without a caption and with the
        // header switched off.
        findViewById<EditText>(R.id.et_message).visibility = if (findViewById<EditText>(R.id.et_message).text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Image and video messages
        val previousMediaMessageTypes = listOf(1002, 1003,
            Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE, Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE,
            Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE)
        // Image and video forwards show their remote thumbnail with the clear button hidden, so
        // the forwarded media cannot be removed.
        if (messageToForward?.type in previousMediaMessageTypes) {
            val mediaUrl = Utils.getMediaUrlForBody(messageToForward)
            if (mediaUrl.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_media).setBackgroundColor(ContextCompat.getColor(this, R.color.grayE3))
                findViewById<ConstraintLayout>(R.id.cl_media).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_clear_media_attachment).visibility = View.GONE
                findViewById<View>(R.id.v_media_separator).visibility = View.VISIBLE
                Glide.with(this)
                    .load(mediaUrl)
                    .centerCrop()
                    .into(findViewById<TAPRoundedCornerImageView>(R.id.rciv_media))
            }
        }
        // File messages
        val previousDocumentMessageTypes = listOf(1004, Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE)
        // File forwards show the original fileName from the data map, or the generic document
        // label when it is empty.
        if (messageToForward?.type in previousDocumentMessageTypes) {
            val filename = (messageToForward?.data?.get("fileName") as String?) ?: ""
            findViewById<TextView>(R.id.tv_forwarded_document_name).text = if (filename.isNullOrEmpty()) { getString(R.string.tap_document) } else { filename }
            findViewById<ConstraintLayout>(R.id.cl_forwarded_document).visibility = View.VISIBLE
            findViewById<View>(R.id.v_media_separator).visibility = View.VISIBLE
        }
    }

    /**
     * Request code 54 is the one onActivityResult reads as a document pick.
     */
    private fun openDocumentPicker() {
        if (isLoadingSendMessage) {
            return
        }

        hideKeyboard()
        TAPUtils.openDocumentPicker(this, 54)
    }

    /**
     * Request code 52 is the one onActivityResult reads as an image or video pick.
     */
    private fun openMediaPicker() {
        if (isLoadingSendMessage) {
            return
        }

        hideKeyboard()
        TAPUtils.pickMediaFromGallery(this, 52, false)
    }

    /**
     * runOnUiThread is needed because checkSizeAndSetMedia calls this from its worker thread. The
     * message type comes from the URI, so an image pick becomes image type and a checked video
     * becomes video type.
     */
    private fun setMedia(uri: Uri) {
        runOnUiThread {
            // Set media
            findViewById<ConstraintLayout>(R.id.cl_media).visibility = View.VISIBLE
            findViewById<View>(R.id.v_media_separator).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_document).visibility = View.GONE
            selectedUri = uri
            selectedMediaMessageType = TAPUtils.getMessageTypeFromFileUri(this, uri)
            Glide.with(this)
                .load(selectedUri)
                .centerCrop()
                .into(findViewById<TAPRoundedCornerImageView>(R.id.rciv_media))

            // Upload buttons are disabled so only one attachment can be held at a time.
            disableUploadButtons()
            checkAndShowFieldAndButtonAvailability()
        }
    }

    /**
     * Returns to a text message and restores both upload buttons. Both the media and document
     * clear icons use this.
     */
    private fun clearMediaAttachment() {
        selectedUri = null
        selectedMediaMessageType = 1001
        findViewById<ConstraintLayout>(R.id.cl_document).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_media).visibility = View.GONE
        findViewById<View>(R.id.v_media_separator).visibility = View.GONE
        enableUploadButtons()
        checkAndShowFieldAndButtonAvailability()
    }

    /**
     * Restores the search and add-by-phone entry points that setupRecipient hid.
     */
    private fun clearRecipient() {
        selectedRecipient = null
        findViewById<ConstraintLayout>(R.id.cl_selected_recipient).visibility = View.GONE
        findViewById<TextView>(R.id.tv_recipient).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_search_recipient).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_add_by_phone_number).visibility = View.VISIBLE
        checkAndShowFieldAndButtonAvailability()
    }

    /**
     * Also called from the size-check thread, hence runOnUiThread. Documents always use the file
     * type 1004, whatever their MIME type.
     */
    private fun setDocument(uri: Uri) {
        runOnUiThread {
            // Set document
            findViewById<ConstraintLayout>(R.id.cl_media).visibility = View.GONE
            findViewById<View>(R.id.v_media_separator).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.cl_document).visibility = View.VISIBLE
            selectedUri = uri
            selectedMediaMessageType = 1004
            findViewById<TextView>(R.id.tv_document_name).text = TAPFileUtils.getFileName(this, selectedUri)

            disableUploadButtons()
            checkAndShowFieldAndButtonAvailability()
        }
    }

    /**
     * Public for code outside this class. When a video or file is forwarded into a room other than
     * its source, the locally saved file URI is registered under the target room with the same
     * message key. Nothing happens when no URI is saved.
     */
    fun checkAndSaveForwardedMediaUri(roomID: String?) {
        if (messageToForward != null) {
            // Only video and file messages keep a saved file URI
            if (messageToForward?.room?.roomID != roomID && messageToForward?.type in listOf(1003,
                    Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE, 1004,
                    Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE, Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE)) {
                val uri = TAPFileDownloadManager.getInstance(instanceKey).getFileMessageUri(messageToForward)
                if (uri != null) {
                    TAPFileDownloadManager.getInstance(instanceKey).saveFileMessageUri(roomID, TAPUtils.getUriKeyFromMessage(messageToForward), uri)
                }
            }
        }
    }

    /**
     * Receives the attachment upload started in the status check. A success without a URL is
     * routed to onError with the message-level code "99999".
     */
    private val fileUploadListener: TapCoreFileUploadListener = object : TapCoreFileUploadListener() {
        override fun onSuccess(type: String?, url: String?) {
            if (url.isNullOrEmpty()) {
                onError("99999", getString(R.string.failed_to_upload_media))
                return
            }
            // The uploaded URL becomes the body of the WhatsApp message.
            sendWhatsAppConversationMessage(url)
        }

        // Ends the loading state, so the send button can be used again.
        override fun onError(errorCode: String?, errorMessage: String?) {
            hideLoading()
            showErrorState(getString(R.string.upload_failed))
        }
    }

    /**
     * Builds the fields for the WhatsApp send call from either the form (new message) or the
     * forwarded message, then sends. It reads selectedRecipient, selectedChannel and selectedTopic
     * with !!, which startNewConversation checks before any path reaches here.
     */
    private fun sendWhatsAppConversationMessage(mediaUrl: String) {
        val fileName: String?
        val messageType: String
        val caption: String?
        val body: String

        if (messageToForward == null) {
            // Text messages carry no file name. Images get a generated name from the current time
            // in yyyyMMdd_HHmmssSSS format plus .jpeg.
            fileName = when {
                isMediaMessageType(selectedMediaMessageType).not() -> {
                    null
                }

                1002 == selectedMediaMessageType -> {
                    "${TAPTimeFormatter.formatTime(System.currentTimeMillis(), "yyyyMMdd_HHmmssSSS")}.jpeg"
                }

                // This parses as (selectedUri != null && video) || file, so a file takes its name
                // from the URI even when the null check does not apply.
                selectedUri != null && 1003 == selectedMediaMessageType || 1004 == selectedMediaMessageType -> {
                    TAPFileUtils.getFileName(this, selectedUri)
                }

                else -> {
                    null
                }
            }
            messageType = Utils.getStringMessageType(selectedMediaMessageType)
            // For media the typed text becomes the caption and the uploaded URL the body. For
            // example, an image with typed text gives caption = that text and body = URL, while a
            // text message gives a null caption and body = the text.
            caption = when (isMediaMessageType(selectedMediaMessageType)) {
                true -> {
                    findViewById<EditText>(R.id.et_message).text.toString()
                }
                else -> {
                    null
                }
            }
            body = when (isMediaMessageType(selectedMediaMessageType)) {
                true -> {
                    mediaUrl
                }
                else -> {
                    findViewById<EditText>(R.id.et_message).text.toString()
                }
            }
        } else {
            // forwardMessage
            val type = messageToForward!!.type

            // Forwarded media reuses the original fileName, or an empty string, and sends the
            // header-plus-caption text as its caption.
            fileName = if (isMediaMessageType(type)) {
                (messageToForward?.data?.get("fileName") as String?) ?: ""
            } else {
                null
            }
            messageType = Utils.getStringMessageType(type)
            caption = if (isMediaMessageType(type)) {
                getUpdatedForwardMessageText()
            } else {
                null
            }
            body = when (isMediaMessageType(type)) {
                true -> {
                    val mediaUrl = Utils.getMediaUrlForBody(messageToForward)
                    // An empty media URL only raises the error banner here; the value is still
                    // what body receives.
                    if (mediaUrl.isEmpty()) {
                        showErrorState(
                            getString(R.string.error_unable_to_find_url_for_message),
                            R.color.tapWhite, R.drawable.bg_error_info_black
                        )
                    }
                    mediaUrl
                }

                else -> {
                    getUpdatedForwardMessageText()
                }
            }
        }

        // A null caption is sent as an empty string, and the "file" type always gets an empty
        // caption. Each call generates a fresh 32-character random string for the request.
        DataManager.getInstance().sendWhatsAppConversationMessage(
            instanceKey,
            fileName,
            messageType,
            selectedRecipient!!.phone,
            if (messageType != "file" && caption != null) caption else "",
            body,
            selectedChannel!!.id,
            selectedTopic!!.id,
            TAPUtils.generateRandomString(32),
            WhatsAppSendCallback(caption, messageType, this@StartNewConversationActivity)
        )
    }

    /**
     * Clearing focus first keeps the EditText from taking focus back, and the keyboard with it.
     */
    private fun hideKeyboard() {
        findViewById<EditText>(R.id.et_message).clearFocus()
        TAPUtils.dismissKeyboard(this, findViewById<EditText>(R.id.et_message))
    }

    /**
     * Dims both upload buttons and removes their click listeners, so taps do nothing until
     * enableUploadButtons reattaches them.
     */
    private fun disableUploadButtons() {
        findViewById<ImageView>(R.id.iv_upload_media).alpha = 0.4f
        findViewById<ImageView>(R.id.iv_upload_document).alpha = 0.4f
        findViewById<TextView>(R.id.tv_upload_media).alpha = 0.4f
        findViewById<TextView>(R.id.tv_upload_document).alpha = 0.4f
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.iv_upload_media),
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black19))
        )
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.iv_upload_document),
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black19))
        )
        findViewById<TextView>(R.id.tv_upload_media).setTextColor(
            ContextCompat.getColor(this, R.color.black19)
        )
        findViewById<TextView>(R.id.tv_upload_document).setTextColor(
            ContextCompat.getColor(this, R.color.black19)
        )
        findViewById<LinearLayout>(R.id.ll_upload_media).background =
            ContextCompat.getDrawable(this, R.drawable.bg_button_inactive_small)
        findViewById<LinearLayout>(R.id.ll_upload_document).background =
            ContextCompat.getDrawable(this, R.drawable.bg_button_inactive_small)
        findViewById<LinearLayout>(R.id.ll_upload_media).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.ll_upload_document).setOnClickListener(null)
    }

    /**
     * The reattached listeners must match the ones set in initView.
     */
    private fun enableUploadButtons() {
        findViewById<ImageView>(R.id.iv_upload_media).alpha = 1f
        findViewById<ImageView>(R.id.iv_upload_document).alpha = 1f
        findViewById<TextView>(R.id.tv_upload_media).alpha = 1f
        findViewById<TextView>(R.id.tv_upload_document).alpha = 1f
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.iv_upload_media),
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        )
        ImageViewCompat.setImageTintList(
            findViewById<ImageView>(R.id.iv_upload_document),
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary))
        )
        findViewById<TextView>(R.id.tv_upload_media).setTextColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<TextView>(R.id.tv_upload_document).setTextColor(
            ContextCompat.getColor(this, R.color.colorPrimary)
        )
        findViewById<LinearLayout>(R.id.ll_upload_media).background =
            ContextCompat.getDrawable(this, R.drawable.bg_button_action_4dp_ripple)
        findViewById<LinearLayout>(R.id.ll_upload_document).background =
            ContextCompat.getDrawable(this, R.drawable.bg_button_action_4dp_ripple)
        findViewById<LinearLayout>(R.id.ll_upload_media).setOnClickListener { openMediaPicker() }
        findViewById<LinearLayout>(R.id.ll_upload_document).setOnClickListener { openDocumentPicker() }
    }

    /**
     * Hides the send label and icon behind a spinner and disables message editing for the duration
     * of the request.
     */
    private fun showLoading() {
        isLoadingSendMessage = true
        findViewById<EditText>(R.id.et_message).isEnabled = false
        findViewById<ImageView>(R.id.iv_button_send_message).visibility = View.GONE
        findViewById<TextView>(R.id.tv_button_send_message).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_button_send_message_loading).visibility = View.VISIBLE
    }

    /**
     * Public so send callbacks outside this class can end the loading state.
     */
    fun hideLoading() {
        isLoadingSendMessage = false
        findViewById<EditText>(R.id.et_message).isEnabled = true
        findViewById<ImageView>(R.id.iv_button_send_message).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_button_send_message).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_button_send_message_loading).visibility = View.GONE
    }

    /**
     * Redraws every field's enabled, loading and disabled look from the current fields; it never
     * changes a selection. runOnUiThread runs it at once on the main thread and posts it from any
     * other thread.
     */
    private fun checkAndShowFieldAndButtonAvailability() {
        runOnUiThread {
            // The channel field only exists outside reply mode. It shows a spinner and dimmed
            // label only while the list is empty and a fetch is in flight.
            if (replyToCase == null) {
                // Show or hide select channel loading or chevron
                if (channelList.isNullOrEmpty() && isFetchingChannel) {
                    findViewById<ImageView>(R.id.iv_chevron_channel).visibility = View.INVISIBLE
                    findViewById<ProgressBar>(R.id.pb_select_channel).visibility = View.VISIBLE
                    findViewById<View>(R.id.v_select_channel).background =
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_text_field_disabled
                        )
                    findViewById<TextView>(R.id.tv_label_channel).alpha = .4f
                } else {
                    findViewById<ImageView>(R.id.iv_chevron_channel).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_select_channel).visibility = View.INVISIBLE
                    findViewById<View>(R.id.v_select_channel).background =
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_field_select_ripple
                        )
                    findViewById<TextView>(R.id.tv_label_channel).alpha = 1f
                }
            }

            // Show or hide select topic
            if (replyToCase == null && selectedChannel == null) {
                // The topic field looks disabled until a channel is chosen, except in reply mode,
                // where the field is hidden anyway.
                findViewById<TextView>(R.id.tv_topic_name).hint = getString(R.string.select_channel_first)
                findViewById<View>(R.id.v_select_topic).background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.bg_text_field_disabled
                    )
                findViewById<TextView>(R.id.tv_label_topic).alpha = .4f
                findViewById<ImageView>(R.id.iv_chevron_topic).alpha = .4f
            } else {
                findViewById<TextView>(R.id.tv_topic_name).hint = getString(R.string.select_topic)
                findViewById<View>(R.id.v_select_topic).background =
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.bg_field_select_ripple
                    )
                findViewById<TextView>(R.id.tv_label_topic).alpha = 1f
                findViewById<ImageView>(R.id.iv_chevron_topic).alpha = 1f
            }

            // Show or hide select phone number
            if (channelType == 2) {
                // Type 2 phone number and template fields look disabled until a channel is chosen.
                // Once one is, each shows a spinner only while its list is empty and its fetch is
                // in flight.
                if (replyToCase == null && selectedChannel == null) {
                    findViewById<TextView>(R.id.tv_phone_number).hint =
                        getString(R.string.select_channel_first)
                    findViewById<TextView>(R.id.tv_phone_number).background =
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_text_field_disabled
                        )
                    findViewById<TextView>(R.id.tv_label_phone_number).alpha = .4f
                    findViewById<ImageView>(R.id.iv_chevron_phone_number).alpha = .4f

                    findViewById<TextView>(R.id.tv_message_template).hint =
                        getString(R.string.select_channel_first)
                    findViewById<TextView>(R.id.tv_message_template).background =
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_text_field_disabled
                        )
                    findViewById<TextView>(R.id.tv_label_message_template).alpha = .4f
                    findViewById<ImageView>(R.id.iv_chevron_message_template).alpha = .4f
                    findViewById<LinearLayout>(R.id.ll_info_message_template).alpha = .4f
                } else {
                    findViewById<TextView>(R.id.tv_phone_number).hint =
                        getString(R.string.select_phone_number)
                    findViewById<TextView>(R.id.tv_label_phone_number).alpha = 1f
                    findViewById<ImageView>(R.id.iv_chevron_phone_number).alpha = 1f
                    if (phoneNumberList.isNullOrEmpty() && isFetchingPhoneNumbers) {
                        findViewById<ImageView>(R.id.iv_chevron_phone_number).visibility =
                            View.INVISIBLE
                        findViewById<ProgressBar>(R.id.pb_phone_number).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_phone_number).background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_text_field_disabled
                            )
                    } else {
                        findViewById<ImageView>(R.id.iv_chevron_phone_number).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb_phone_number).visibility =
                            View.INVISIBLE
                        findViewById<TextView>(R.id.tv_phone_number).background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_field_select_ripple
                            )
                    }

                    findViewById<TextView>(R.id.tv_message_template).hint = getString(R.string.select_message_template)
                    findViewById<TextView>(R.id.tv_label_message_template).alpha = 1f
                    findViewById<ImageView>(R.id.iv_chevron_message_template).alpha = 1f
                    if (messageTemplateList.isNullOrEmpty() && isFetchingMessageTemplate) {
                        findViewById<ImageView>(R.id.iv_chevron_message_template).visibility =
                            View.INVISIBLE
                        findViewById<ProgressBar>(R.id.pb_message_template).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_message_template).background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_text_field_disabled
                            )
                        findViewById<LinearLayout>(R.id.ll_info_message_template).alpha = .4f
                    } else {
                        findViewById<ImageView>(R.id.iv_chevron_message_template).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb_message_template).visibility =
                            View.INVISIBLE
                        findViewById<TextView>(R.id.tv_message_template).background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_field_select_ripple
                            )
                        findViewById<LinearLayout>(R.id.ll_info_message_template).alpha = 1f
                    }
                }

                // Show or hide select language
                if (selectedMessageTemplate == null) {
                    findViewById<ImageView>(R.id.iv_chevron_language).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_language).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_language).hint = getString(R.string.select_message_template_first)
                    findViewById<TextView>(R.id.tv_language).background =
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.bg_text_field_disabled
                        )
                    findViewById<TextView>(R.id.tv_label_language).alpha = .4f
                    findViewById<ImageView>(R.id.iv_chevron_language).alpha = .4f
                } else {
                    if (languageList.isNullOrEmpty() && isFetchingLanguage) {
                        findViewById<ImageView>(R.id.iv_chevron_language).visibility =
                            View.INVISIBLE
                        findViewById<ProgressBar>(R.id.pb_language).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_language).hint = getString(R.string.select_language)
                        findViewById<TextView>(R.id.tv_language).background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_text_field_disabled
                            )
                    } else {
                        findViewById<ImageView>(R.id.iv_chevron_language).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb_language).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tv_language).hint = getString(R.string.select_language)
                        findViewById<TextView>(R.id.tv_language).background =
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.bg_field_select_ripple
                            )
                    }
                    findViewById<TextView>(R.id.tv_label_language).alpha = 1f
                    findViewById<ImageView>(R.id.iv_chevron_language).alpha = 1f
                }
            }

            // Set send button enabled
            findViewById<LinearLayout>(R.id.ll_button_send_message).background =
                ContextCompat.getDrawable(
                    this,
                    R.drawable.tap_bg_button_active_ripple
                )
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.iv_button_send_message),
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tapWhite))
            )
            findViewById<TextView>(R.id.tv_button_send_message).setTextColor(
                ContextCompat.getColor(this, R.color.tapColorTextLight)
            )
        }
    }

    /**
     * True for the image, video and file types, both direct and in their broadcast and WABA
     * template forms. Only 1001 text and unlisted types are treated as text.
     */
    private fun isMediaMessageType(messageType: Int): Boolean {
        return messageType == 1002 ||
            messageType == 1003 ||
            messageType == 1004 ||
            messageType == Constants.MessageType.TYPE_BROADCAST_IMAGE_MESSAGE ||
            messageType == Constants.MessageType.TYPE_BROADCAST_VIDEO_MESSAGE ||
            messageType == Constants.MessageType.TYPE_BROADCAST_FILE_MESSAGE ||
            messageType == Constants.MessageType.TYPE_WABA_TEMPLATE_IMAGE_MESSAGE ||
            messageType == Constants.MessageType.TYPE_WABA_TEMPLATE_VIDEO_MESSAGE ||
            messageType == Constants.MessageType.TYPE_WABA_TEMPLATE_FILE_MESSAGE
    }

    /**
     * Reads the whole picked stream on a worker thread to count its bytes, then attaches the item
     * or shows a size error. The UI calls it reaches (setMedia, setDocument, showErrorState) each
     * post back to the UI thread.
     */
    private fun checkSizeAndSetMedia(uri: Uri, type: Int) {
        Thread {
            try {
                val stream: InputStream? = contentResolver.openInputStream(uri)
                stream?.use {
                    val fileSize = Utils.countStreamBytes(it)
                    // Videos are limited to 16 MB and files to 100 MB
                    if (fileSize > TAPFileUploadManager.getInstance(instanceKey).maxFileUploadSize.toLong() ||
                        type == 1003 && fileSize > 16777216L ||
                        type == 1004 && fileSize > 104857600L
                    ) {
                        // For types other than video and file the limit is the manager maximum, so
                        // the minOf below gives that maximum.
                        val fileSizeLimit = when (type) {
                            1003 -> 16777216L
                            1004 -> 104857600L
                            else -> TAPFileUploadManager.getInstance(instanceKey).maxFileUploadSize.toLong()
                        }
                        showErrorState(
                            String.format(
                                getString(R.string.format_selected_file_exceeds_s_upload_limit),
                                TAPUtils.getStringSizeLengthFile(minOf(TAPFileUploadManager.getInstance(instanceKey).maxFileUploadSize.toLong(), fileSizeLimit)),
                            )
                        )
                    } else {
                        when (type) {
                            1003 -> setMedia(uri)
                            1004 -> setDocument(uri)
                        }
                    }
                    it.close()
                } ?: when (type) {
                    1003 -> setMedia(uri)
                    1004 -> setDocument(uri)
                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showErrorState(getString(R.string.error_unexpected))
            }
        }.start()
    }

    /**
     * Checks, in order: channel, recipient, topic (all three skipped in reply mode), message
     * content for type 1, phone number for type 2 outside reply mode, then template and language
     * for type 2. The first missing item shows its dialog and stops.
     */
    private fun startNewConversation() {
        if (replyToCase == null && selectedChannel == null) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_select_a_channel))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (replyToCase == null && selectedRecipient == null) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_select_a_recipient))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (replyToCase == null && selectedTopic == null) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_select_a_topic))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (channelType == 1 && messageToForward == null && selectedUri == null && findViewById<EditText>(R.id.et_message).text.toString().isEmpty()) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_fill_in_message))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (replyToCase == null && channelType == 2 && selectedPhoneNumber == null) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_select_a_phone_number))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (channelType == 2 && selectedMessageTemplate == null) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_select_a_message_template))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (channelType == 2 && selectedLanguage == null) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.field_required))
                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                .setTitleColorRes(R.color.tapBlack19)
                .setMessage(getString(R.string.please_select_a_language))
                .setButtonText(getString(R.string.dismiss))
                .show()
        }
        else if (channelType == 1) {
            // Type 1 first asks whether the recipient can be reached on the channel and whether an
            // open case exists, then decides to block, send, or open the existing room.
            DataManager.getInstance().checkWhatsAppStatus(
                instanceKey,
                selectedRecipient!!.phone,
                selectedChannel!!.id,
                object : TAPDefaultDataView<CheckWhatsAppStatusResponse>() {
                    // The spinner shows while the status request is in flight.
                    override fun startLoading() {
                        showLoading()
                    }

                    override fun onSuccess(response: CheckWhatsAppStatusResponse?) {
                        if (response == null) {
                            return
                        }

                        val openCase = response.openCase!!
                        // hasTopic needs an open case with a nonzero id and topic.
                        // hasAssignedAgent is true only when the case's agent is nonzero and not
                        // the active agent; for example, agentAccountID 0 or the agent's own id
                        // both give false.
                        val hasTopic = openCase.id != 0 && openCase.topicID != 0
                        val assignedTopic = findTopic(openCase.topicID)
                        val hasAssignedAgent = openCase.agentAccountID.let {
                            it != 0 && it != DataManager.getInstance().getActiveAgent(instanceKey).id
                        }
                        // An open case in a topic outside the agent's assignments blocks the send.
                        // The dialog names the holding agent when another agent has the case.
                        if (hasTopic && !assignedTopic) {
                            // Show alert: new conversation created in other topic
                            hideLoading()
                            if (hasAssignedAgent) {
                                InfoDialog.Builder(this@StartNewConversationActivity)
                                    .setTitle(getString(R.string.info_not_assigned_to_topic))
                                    .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                                    .setMessage(String.format(getString(R.string.outside_of_assigned_topic_and_assigned_to_another_agent)))
                                    .setButtonText(getString(R.string.dismiss))
                                    .setUserInfo(
                                        openCase.agentFullName,
                                        "",
                                        "",
                                    )
                                    .show()
                            }
                            else {
                                InfoDialog.Builder(this@StartNewConversationActivity)
                                    .setTitle(getString(R.string.info_not_assigned_to_topic))
                                    .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                                    .setMessage(getString(R.string.outside_of_assigned_topic))
                                    .setButtonText(getString(R.string.dismiss))
                                    .show()
                            }
                            return
                        }
                        else if (hasTopic && hasAssignedAgent && DataManager.getInstance().getShowOthersTab(instanceKey).not()) {
                            hideLoading()
                            InfoDialog.Builder(this@StartNewConversationActivity)
                                .setTitle(getString(R.string.info_not_allowed_to_send_message))
                                .setLargeTitleDrawableRes(R.drawable.ic_alert_triangle)
                                .setMessage(String.format(getString(R.string.assigned_to_another_agent_and_other_tabs_hidden)))
                                .setButtonText(getString(R.string.dismiss))
                                .show()
                            return
                        }

                        // Sending goes ahead for a valid number when canSend is true, when the
                        // case's agent equals the active user's id parsed as Int, or when another
                        // agent holds a topic case and the others tab is shown. && binds tighter
                        // than ||, so the last condition groups as (hasTopic && hasAssignedAgent)
                        // && showOthersTab.
                        if (response.isValidNumber == true) {
                            if (response.canSend == true ||
                                (openCase.agentAccountID == DataManager.getInstance().getActiveUser().getId().toIntOrNull()) ||
                                (hasTopic && hasAssignedAgent) && DataManager.getInstance().getShowOthersTab(instanceKey))
                            {
                                // An empty room ID means there is no existing chat room for the
                                // case. The message then goes out through the WhatsApp send call,
                                // after uploading any attachment. Otherwise the existing room is
                                // looked up and handed to StartConversationRoomListener with the status
                                // response.
                                if (openCase.lorreVexXCRoomID.isEmpty()) {
                                    // With no attachment, the message goes out directly as text.
                                    // With one, the matching upload runs and fileUploadListener
                                    // continues the send.
                                    if (selectedUri == null) {
                                        sendWhatsAppConversationMessage("")
                                        return
                                    }
                                    when (selectedMediaMessageType) {
                                        1002 -> TapCoreMessageManager.getInstance(instanceKey).uploadImage(this@StartNewConversationActivity, selectedUri, fileUploadListener)
                                        1003 -> TapCoreMessageManager.getInstance(instanceKey).uploadVideo(this@StartNewConversationActivity, selectedUri, fileUploadListener)
                                        1004 -> TapCoreMessageManager.getInstance(instanceKey).uploadFile(this@StartNewConversationActivity, selectedUri, fileUploadListener)
                                    }
                                } else {
                                    TapCoreChatRoomManager.getInstance(instanceKey).getChatRoomByXcRoomID(
                                        openCase.lorreVexXCRoomID,
                                        StartConversationRoomListener(
                                            this@StartNewConversationActivity,
                                            response,
                                        ),
                                    )
                                }
                                // Every path in this branch either sends or hands off, so the
                                // error below is skipped.
                                return
                            }
                        }

                        // Reached for an invalid number or a blocked send. isValidNumber picks
                        // between the two error texts.
                        hideLoading()
                        showErrorState(
                            getString(
                                when (response.isValidNumber!!) {
                                    true -> R.string.unable_to_send_message_to_selected_recipient
                                    else -> R.string.phone_number_is_not_valid
                                }
                            )
                        )
                    }

                    override fun onError(error: TAPErrorModel?) {
                        onError(error?.message)
                    }

                    // Shows the server message when the device has a connection, or the
                    // no-connection text when it has none.
                    override fun onError(errorMessage: String?) {
                        hideLoading()
                        if (TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@StartNewConversationActivity)) {
                            showErrorState(
                                errorMessage ?: getString(R.string.error_unexpected),
                                R.color.tapWhite, R.drawable.bg_error_info_black
                            )
                        } else {
                            showErrorState(
                                getString(R.string.error_no_internet_connection),
                                R.color.tapWhite, R.drawable.bg_error_info_black
                            )
                        }
                    }
                },
            )
        }
        else if (channelType == 2) {
            // Type 2 sends nothing here. The preview screen gets all the selections, and its
            // result comes back as PREVIEW_MESSAGE. Template and language are non-null after the
            // checks above.
            PreviewMessageActivity.Companion!!.start(
                this,
                instanceKey,
                selectedChannel,
                selectedPhoneNumber,
                selectedRecipient,
                selectedTopic,
                selectedMessageTemplate!!,
                selectedLanguage!!,
                replyToCase,
            )
        }
    }

    /**
     * The short form uses the light style with red text, which the size, format and upload errors
     * use.
     */
    private fun showErrorState(message: String) {
        showErrorState(message, R.color.tapWatermelonRed, R.drawable.bg_error_info_light_border)
    }

    /**
     * Each call shows the banner and replaces any pending hide with one after 3000 ms. Tapping the banner
     * hides it earlier.
     */
    fun showErrorState(message: String, textColor: Int, backgroundResId: Int) {
        // runOnUiThread lets the worker thread in checkSizeAndSetMedia call this directly. The
        // icon is tinted with the same color as the text.
        runOnUiThread {
            findViewById<ImageView>(R.id.iv_snackbar_icon).setImageDrawable(
                ContextCompat.getDrawable(this, R.drawable.ic_info)
            )
            ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.iv_snackbar_icon),
                ContextCompat.getColorStateList(this, textColor)
            )
            findViewById<TextView>(R.id.tv_snackbar_text).text = message
            findViewById<TextView>(R.id.tv_snackbar_text).setTextColor(
                ContextCompat.getColor(this, textColor)
            )
            findViewById<ConstraintLayout>(R.id.cl_snackbar_container).background =
                ContextCompat.getDrawable(this, backgroundResId)
            findViewById<ConstraintLayout>(R.id.cl_snackbar_container).setOnClickListener {
                this@StartNewConversationActivity.hideErrorState()
            }
            findViewById<ConstraintLayout>(R.id.cl_custom_snackbar).visibility = View.VISIBLE

            // Removing before posting keeps only one pending hide, so the latest banner always
            // gets its full 3000 ms.
            errorStateHandler.removeCallbacks(hideErrorStateRunnable)
            errorStateHandler.postDelayed(hideErrorStateRunnable, 3000L)
        }
    }

    /**
     * Removes the tap listener along with the banner so a hidden banner holds no handler.
     */
    private fun hideErrorState() {
        runOnUiThread {
            findViewById<ConstraintLayout>(R.id.cl_snackbar_container)
                .setOnClickListener(null)
            findViewById<ConstraintLayout>(R.id.cl_custom_snackbar).visibility =
                View.GONE
        }
    }

    /**
     * Slides the sheet 960 dp down over 200 ms and finishes only in the end action, so the exit
     * animation is seen before the screen closes.
     */
    fun dismissActivity() {
        runOnUiThread {
            findViewById<View>(R.id.v_dismiss).post {
                findViewById<ConstraintLayout>(R.id.cl_container).animate()
                    .translationY(Utils.convertDpToPx(960f, this))
                    .setInterpolator(AccelerateInterpolator())
                    .setDuration(200L)
                    .withEndAction {
                        this@StartNewConversationActivity.finish()
                        this@StartNewConversationActivity.overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out)
                    }
                    .start()
            }
        }
    }

    /**
     * True when any of the agent's topics has the given id. return@forEach only skips to the next
     * element, so every topic is visited.
     */
    private fun findTopic(topicID: Int?): Boolean {
        var hasTopic = false
        agentTopics!!.forEach { topic ->
            if (topicID == topic.id) {
                hasTopic = true
                return@forEach
            }
        }
        return hasTopic
    }

    /**
     * Only RESULT_OK results are handled; cancelled pickers leave the form unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // Media picks must have an image or video MIME type. Videos go through the
                    // size check as 1003, while images attach straight away.
                    52 -> {
                        data?.data?.let {
                            val contentType: String = TAPFileUtils.getMimeTypeFromUri(this, it)
                            if (!contentType.contains("image") && !contentType.contains("video")) {
                                showErrorState(
                                    getString(R.string.error_invalid_file_format)
                                )
                                return
                            }
                            if (contentType.contains("video")) {
                                checkSizeAndSetMedia(it, 1003)
                            }
                            else {
                                setMedia(it)
                            }
                        }
                    }
                    54 -> {
                        // Documents always go through the size check as type 1004.
                        data?.data?.let { checkSizeAndSetMedia(it, 1004) }
                    }
                    Constants.RequestCode.SELECT_CHANNEL -> setupChannel(data?.getParcelableExtra("kExtrasChannel"))
                    Constants.RequestCode.CONTACT_PICKER -> setupRecipient(data?.getParcelableExtra("kExtrasContact"))
                    // The preview's result is passed on to this screen's caller: RESULT_CANCELED
                    // when the preview reports kExtrasIsReplyingWABA, RESULT_OK otherwise. The
                    // screen then closes.
                    Constants.RequestCode.PREVIEW_MESSAGE -> {
                        if (data?.getBooleanExtra("kExtrasIsReplyingWABA", false) == true) {
                            this.setResult(RESULT_CANCELED, Intent())
                        } else {
                            this.setResult(RESULT_OK, Intent())
                        }
                        this.dismissActivity()
                    }
                }
            }
        }
    }

    /**
     * Asks before discarding when any selection exists, or outside forward mode when an attachment
     * or typed text exists. The prefilled forward text does not count, since the agent did not
     * type it.
     */
    override fun onBackPressed() {
        if (
            (selectedChannel != null || selectedPhoneNumber != null || selectedRecipient != null || selectedTopic != null) ||
            (messageToForward == null && selectedUri != null) ||
            (selectedMessageTemplate != null || selectedLanguage != null) ||
            (messageToForward == null && findViewById<EditText>(R.id.et_message).text.toString().isNotEmpty())
        ) {
            ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_discard_progress))
                .setMessage(getString(R.string.dialog_message_discard_progress))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.discard))
                .setRightButtonBackgroundRes(R.drawable.bg_button_red_ripple)
                .setRightButtonClickListener { this@StartNewConversationActivity.dismissActivity() }
                .show()
        } else {
            dismissActivity()
        }
    }

    /**
     * initData must run before initView, which reads channelType, replyToCase and messageToForward
     * to lay out the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_new_conversation)
        initData()
        initView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission's grant is checked. Codes 22 and 21 reopen the document and
        // media pickers after a grant.
        if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return
        }
        when (requestCode) {
            22 -> openDocumentPicker()
            21 -> openMediaPicker()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
