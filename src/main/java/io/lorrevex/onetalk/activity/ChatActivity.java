/*
 * Runs the chat of one support case on top of the SDK chat screen, adding a case header, a footer
 * of offers and quick replies, and custom bubbles for product, rating and case system messages.
 * onCreate reads the case from the intent, shows it at once, then refreshes it from the server.
 * Later case changes (take, junk, handover, resolve, a result from the detail screen) come back as
 * a detail response through setCaseDetails, which redraws through showCase. Outgoing messages are
 * built in sendMessage and handed to the chat manager. A local receiver, registered in onCreate
 * and released in onDestroy, reacts to send failures and to the clock resuming or failing to
 * resume.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPBroadcastManager;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Listener.TapCoreFileUploadListener;
import io.lorrevex.LorreVex.Manager.TAPChatManager;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager;
import io.lorrevex.LorreVex.Manager.TapUI;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.LorreVex.View.Activity.TapUIChatActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.QuickReplyAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.chat.ProductChatBubbleViewHolder;
import io.lorrevex.onetalk.chat.ReviewChatBubbleViewHolder;
import io.lorrevex.onetalk.chat.SystemMessageViewHolder;
import io.lorrevex.onetalk.dialog.ConfirmationDialog;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.fragment.CaseActionsBottomSheetFragment;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.OneTalkNotificationManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.ItemListInterface;
import io.lorrevex.onetalk.listener.ProductChatBubbleListener;
import io.lorrevex.onetalk.model.AccountModel;
import io.lorrevex.onetalk.model.AgentModel;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.ConversationModel;
import io.lorrevex.onetalk.model.SalesTalkProductModel;
import io.lorrevex.onetalk.model.response.GetAgentListResponse;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.QuickReplyItem;
import io.lorrevex.onetalk.model.response.QuickReplyResponse;

/**
 * The chat of one case: the SDK chat screen for the case's room, with the case in the header, the
 * case actions, products, quick replies and the offers that fit the case (take it, reply with a
 * template, go online).
 */
public class ChatActivity extends TapUIChatActivity {

    /**
     * Blocking reason that marks the reply window as closed. It is compared against both the case
     * detail's blocking reason and the failure broadcast's reason extra, and a match turns on the
     * reply-with-template offer.
     */
    private static final String REASON_REPLY_HOURS_EXCEEDED = "reply_hours_exceeded";

    /**
     * Product bubbles open the product's image or page in the browser.
     */
    private static final ProductChatBubbleListener productChatBubbleListener = new ProductChatBubbleListener() {
        // Both handlers parse productId itself as the URI and open it with ACTION_VIEW through the
        // context they are given, so this static listener keeps no activity reference.
        @Override
        public void onProductImageTapped(Context context, TAPMessageModel message, String productId, ImageView ivProductImage) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productId)));
        }

        @Override
        public void onViewProductButtonTapped(Context context, TAPMessageModel message, String productId) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productId)));
        }
    };

    /**
     * Starts as the case passed in the intent, which may be null, and is replaced by each case
     * detail the server returns.
     */
    private CaseModel caseModel;
    /**
     * Last full detail response, passed to the case detail screen when the header is tapped; it
     * stays null until the first fetch succeeds.
     */
    private GetCaseDetailResponse caseDetailResponse;
    /**
     * setCaseDetails recomputes this on every response, while a failure broadcast can only set it
     * to true.
     */
    private boolean isReplyWindowClosed;
    /**
     * Source list for slash filtering: seeded from the cache in initView and replaced by the list
     * fetched in getQuickReplyList.
     */
    private List<QuickReplyItem> quickReplies = new ArrayList<>();

    private TextView tvCaseName;
    private TextView tvCaseTopic;
    private TextView tvCaseStatus;
    private TextView tvSendMessageFailure;
    private View btnCaseActions;
    private View llReplyWithTemplate;
    private View llTakeCase;
    private View llGoOnline;
    private RecyclerView rvQuickReplies;
    private QuickReplyAdapter quickReplyAdapter;
    private LoadingDialog.Builder loadingDialog;

    /**
     * The case goes under kExtrasCaseDetail, the same key onCreate reads it back from.
     */
    public static void start(Context context, String instanceKey, TAPRoomModel room, CaseModel caseModel) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("kTAPExtraInstanceKey", instanceKey);
        intent.putExtra("kTAPExtraRoom", room);
        intent.putExtra("kExtrasCaseDetail", caseModel);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        caseModel = getIntent().getParcelableExtra("kExtrasCaseDetail");
        // Built before the case fetch below, because every getCaseDetails callback dismisses it.
        loadingDialog = new LoadingDialog.Builder(this).setTitle(getString(R.string.tap_loading));

        registerCustomBubbles();
        // Must run before showCase, which writes into the header and footer views that initView
        // looks up.
        initView();
        // Listens for send failures and for the two answers to the go-online request sent from
        // showGoOnlineDialog.
        TAPBroadcastManager.register(this, broadcastReceiver,
                "kBroadcastActionSendMessageFailure",
                "kBroadcastActionClockResumed",
                "kBroadcastActionResumeClockFailed");

        showCase();
        getCaseDetails();
        getQuickReplyList();
        // Only on first creation, so recreating the activity, such as after a rotation, does not
        // send the draft a second time.
        if (null == savedInstanceState) {
            sendConversationDraft();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entering the room clears its notifications. The go-online offer is rechecked because the
        // clock state may have changed while the screen was hidden.
        OneTalkNotificationManager.getInstance().cancelNotificationWhenEnterRoom(this, room.getRoomID());
        showGoOnlineOffer();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver stops touching this activity's
        // views once it is destroyed.
        TAPBroadcastManager.unregister(this, broadcastReceiver);
        super.onDestroy();
    }

    private void registerCustomBubbles() {
        TapUI tapUI = TapUI.getInstance(instanceKey);
        tapUI.addCustomBubble(Constants.MessageType.TYPE_TOKOPEDIA_PRODUCT, parent ->
                new ProductChatBubbleViewHolder(parent, R.layout.view_holder_product_chat_bubble, productChatBubbleListener));
        tapUI.addCustomBubble(Constants.MessageType.TYPE_CASE_RATING_BUTTON, parent ->
                new ReviewChatBubbleViewHolder(parent, R.layout.view_holder_review_chat_bubble, OneTalkApplication.reviewChatBubbleListener));
        // One factory is shared by the five case system types. Each holder it builds gets a click
        // listener that reads holder.getItem() at tap time, so the listener receives whatever
        // message the holder is bound to at that moment.
        TapUI.CustomBubble systemMessageBubble = parent -> {
            SystemMessageViewHolder holder = new SystemMessageViewHolder(parent, R.layout.view_holder_system_message);
            holder.itemView.setOnClickListener(view -> OneTalkApplication.systemMessageListener.onClick(view.getContext(), holder.getItem()));
            return holder;
        };
        for (int type : new int[]{
                Constants.MessageType.TYPE_CASE_CLOSED,
                Constants.MessageType.TYPE_CASE_REOPENED,
                Constants.MessageType.TYPE_CASE_CREATED,
                Constants.MessageType.TYPE_CASE_AGENT_CHANGED,
                Constants.MessageType.TYPE_CASE_DETAILS_UPDATED}) {
            tapUI.addCustomBubble(type, systemMessageBubble);
        }
    }

    private void initView() {
        // Inflated without a parent and handed to the base screen as its header and footer; the
        // fields below are then found inside them.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_chat_header, null);
        addHeaderView(header);
        View footer = LayoutInflater.from(this).inflate(R.layout.activity_chat_footer, null);
        addFooterView(footer);

        tvCaseName = header.findViewById(R.id.tv_case_name);
        tvCaseTopic = header.findViewById(R.id.tv_case_topic);
        tvCaseStatus = header.findViewById(R.id.tv_case_status);
        btnCaseActions = header.findViewById(R.id.btn_case_actions);
        tvSendMessageFailure = footer.findViewById(R.id.tv_send_message_failure);
        llReplyWithTemplate = footer.findViewById(R.id.ll_reply_with_template);
        llTakeCase = footer.findViewById(R.id.ll_take_case);
        llGoOnline = footer.findViewById(R.id.ll_go_online);
        rvQuickReplies = footer.findViewById(R.id.rv_quick_replies);

        // The detail response passed here may still be null if getCaseDetails has not answered
        // yet.
        header.findViewById(R.id.ll_case_header).setOnClickListener(view ->
                CaseDetailActivity.Companion.start(this, instanceKey, room.getXcRoomID(), caseDetailResponse));
        header.findViewById(R.id.btn_products).setOnClickListener(view ->
                ProductListActivity.Companion.start(this, instanceKey));
        // The bottom sheet reports the chosen action type, which onCaseActionSelected dispatches.
        btnCaseActions.setOnClickListener(view ->
                new CaseActionsBottomSheetFragment(instanceKey, caseModel, new ItemListInterface() {
                    @Override
                    public void onItemSelected(int type) {
                        onCaseActionSelected(type);
                    }
                }).show(getSupportFragmentManager(), ""));
        footer.findViewById(R.id.btn_reply_with_template).setOnClickListener(view ->
                StartNewConversationActivity.Companion.start(this, instanceKey, 2, caseModel));
        footer.findViewById(R.id.btn_take_case).setOnClickListener(view -> takeCase());
        footer.findViewById(R.id.btn_go_online).setOnClickListener(view -> showGoOnlineDialog());
        // A shown failure is put away by tapping it.
        tvSendMessageFailure.setOnClickListener(view -> tvSendMessageFailure.setVisibility(View.GONE));

        // Seeded from the cached list so slash filtering works before getQuickReplyList answers.
        // It is a copy, so later changes to the cached list do not reach it.
        quickReplies = new ArrayList<>(DataManager.getInstance().getQuickReplyList(instanceKey));
        // The adapter starts empty; showQuickReplies fills it on each edit.
        quickReplyAdapter = new QuickReplyAdapter(new ArrayList<>(), quickReply -> {
            // A media reply goes out at once with its text as caption; a text reply fills the field.
            if (Arrays.asList("image", "video").contains(quickReply.getMessageType())) {
                // Clearing the field drops the typed slash command, since the reply is sent
                // directly instead of being inserted.
                etMessage.setText("");
                // Image maps to type 1002 and video to 1003, with the reply's text used as both
                // body and caption.
                sendMessage("image".equals(quickReply.getMessageType()) ? 1002 : 1003, quickReply.getMessage(),
                        mediaData(quickReply.getMediaURL(), quickReply.getMediaFilename(), quickReply.getMessage()));
                return;
            }
            etMessage.setText(quickReply.getMessage());
            // Places the cursor after the filled text so typing continues at its end.
            etMessage.setSelection(etMessage.getText().length());
        });
        rvQuickReplies.setLayoutManager(new LinearLayoutManager(this));
        rvQuickReplies.setAdapter(quickReplyAdapter);
        // Every edit re-runs the filter, so the list opens while the text starts with a slash and
        // closes otherwise.
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showQuickReplies();
            }
        });
    }

    /**
     * Shows the case in the header and the offers that fit it; the case is also kept where the
     * chat listener looks it up to route the messages sent here.
     */
    private void showCase() {
        // With no case, nothing is shown and no offers change; the header keeps its layout values
        // until a detail response arrives.
        if (null == caseModel) {
            return;
        }
        OneTalkApplication.Companion.updateCaseDetail(instanceKey, caseModel);

        // An empty alias shows the full name alone; otherwise the alias comes first, e.g. alias
        // Ann and full name Ann Lee give "Ann (Ann Lee)".
        tvCaseName.setText(caseModel.getUserAlias().isEmpty() ? caseModel.getUserFullName() :
                String.format("%s (%s)", caseModel.getUserAlias(), caseModel.getUserFullName()));
        tvCaseTopic.setText(caseModel.getTopicName());
        String status;
        // A closed case shows resolved whatever its agent is. An agent account id of 0 means
        // unassigned. Otherwise the open and assigned-to texts are joined with " · ", and a junk
        // case appends one more part, e.g. an open, assigned, junk case shows three parts.
        if (caseModel.isClosed()) {
            status = getString(R.string.resolved);
        } else if (0 == caseModel.getAgentAccountID()) {
            status = getString(R.string.unassigned);
        } else {
            status = getString(R.string.open) + " · " + getString(R.string.format_assigned_to_s, caseModel.getAgentFullName());
        }
        if (caseModel.isJunk()) {
            status += " · " + getString(R.string.junk);
        }
        tvCaseStatus.setText(status);
        btnCaseActions.setVisibility(View.VISIBLE);

        // Take case is offered only for an open case with no agent. Reply with template is offered
        // only for an open case whose reply window has closed.
        llTakeCase.setVisibility(!caseModel.isClosed() && 0 == caseModel.getAgentAccountID() ? View.VISIBLE : View.GONE);
        llReplyWithTemplate.setVisibility(!caseModel.isClosed() && isReplyWindowClosed ? View.VISIBLE : View.GONE);
    }

    private void setCaseDetails(GetCaseDetailResponse response) {
        // A missing response or missing detail leaves the shown case and its flags untouched.
        if (null == response || null == response.getCaseDetail()) {
            return;
        }
        // Kept so the header can pass it to the case detail screen.
        caseDetailResponse = response;
        caseModel = response.getCaseDetail();
        // Recomputed from every response, so a response without that reason clears the flag and
        // hides the template offer again.
        isReplyWindowClosed = REASON_REPLY_HOURS_EXCEEDED.equals(response.getBlockingReason());
        showCase();
    }

    /**
     * While away, an agent may reply only when the organization allows replies on away; otherwise
     * the message field is locked and going online is offered.
     */
    private void showGoOnlineOffer() {
        // A null allow-reply setting counts as not allowed, because Boolean.TRUE.equals(null) is
        // false. For example, a paused clock with the setting unset locks the field and shows the
        // offer.
        boolean isAwayWithoutReply = Constants.ClockState.STATE_PAUSED.equals(DataManager.getInstance().getClockInState(instanceKey)) &&
                !Boolean.TRUE.equals(DataManager.getInstance().getAllowReplyOnAway(instanceKey));
        llGoOnline.setVisibility(isAwayWithoutReply ? View.VISIBLE : View.GONE);
        etMessage.setEnabled(!isAwayWithoutReply);
    }

    private void showGoOnlineDialog() {
        new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_go_online))
                .setMessage(getString(R.string.dialog_message_go_online))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.go_online))
                .setRightButtonBackgroundRes(R.drawable.bg_button_green_ripple)
                // CaseListActivity resumes the clock and answers with kBroadcastActionClockResumed
                // or kBroadcastActionResumeClockFailed.
                .setRightButtonClickListener(view -> LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("kBroadcastActionResumeClock")))
                .show();
    }

    private void showQuickReplies() {
        String text = etMessage.getText().toString();
        // Only text starting with a slash opens the list, and everything after the slash is the
        // filter, e.g. "/thx" filters by "thx".
        if (!text.startsWith("/")) {
            rvQuickReplies.setVisibility(View.GONE);
            return;
        }
        List<QuickReplyItem> filteredQuickReplies = Utils.filter(quickReplies, text.substring(1));
        quickReplyAdapter.setItems(new ArrayList<>(filteredQuickReplies));
        // The list is hidden when no reply matches.
        rvQuickReplies.setVisibility(filteredQuickReplies.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void getQuickReplyList() {
        // Only success is handled here; on an error, quickReplies keeps the cached list it got in
        // initView.
        DataManager.getInstance().getQuickReplyList(instanceKey, new TAPDefaultDataView<QuickReplyResponse>() {
            @Override
            public void onSuccess(QuickReplyResponse response) {
                if (null == response) {
                    return;
                }
                List<QuickReplyItem> items = new ArrayList<>();
                // General replies come before personal ones; null groups and null items are
                // skipped.
                for (List<QuickReplyItem> group : Arrays.asList(response.getGeneral(), response.getPersonal())) {
                    if (null == group) {
                        continue;
                    }
                    for (QuickReplyItem item : group) {
                        if (null != item) {
                            items.add(item);
                        }
                    }
                }
                // The merged list replaces both the cache and the field. The filter then runs
                // again, so a slash command that was already typed sees the fresh list.
                DataManager.getInstance().saveQuickReplyList(instanceKey, items);
                quickReplies = items;
                showQuickReplies();
            }
        });
    }

    private void getCaseDetails() {
        // Without a case from the intent, the id comes from the room's xc id with "case:" removed,
        // e.g. "case:42" gives 42. What remains must parse as an integer.
        int caseId = null != caseModel ? caseModel.getId() :
                Integer.parseInt(room.getXcRoomID().replace("case:", ""));
        DataManager.getInstance().getCaseDetails(instanceKey, caseId, new TAPDefaultDataView<GetCaseDetailResponse>() {
            @Override
            public void onSuccess(GetCaseDetailResponse response) {
                // Each outcome dismisses the loading dialog, because closeCase shows it and then
                // relies on this refresh to close it.
                loadingDialog.dismiss();
                setCaseDetails(response);
            }

            @Override
            public void onError(TAPErrorModel error) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
            }
        });
    }

    private void onCaseActionSelected(int type) {
        // Types other than these three are ignored.
        switch (type) {
            case Constants.CaseActions.MARK_AS_RESOLVED:
                closeCase();
                break;
            case Constants.CaseActions.MARK_AS_JUNK:
                updateJunkStatus();
                break;
            case Constants.CaseActions.HANDOVER_CASE:
                getAgentsForHandover();
                break;
        }
    }

    private void closeCase() {
        // After a successful close this dialog stays up until the refresh in getCaseDetails
        // answers; an error closes it through CaseActionDataView.
        loadingDialog.show();
        // The flag goes out as sendClosingMessage: a resolved case tells the customer.
        DataManager.getInstance().closeCase(instanceKey, caseModel.getId(), true, new CaseActionDataView<TAPCommonResponse>() {
            @Override
            public void onSuccess(TAPCommonResponse response) {
                // The resolved-list broadcast is sent locally first; then the case is fetched
                // again, and that fetch redraws the header and closes the dialog.
                LocalBroadcastManager.getInstance(ChatActivity.this).sendBroadcast(new Intent("kBroadcastActionShowResolvedCaseList"));
                getCaseDetails();
            }
        });
    }

    private void updateJunkStatus() {
        // Sends the opposite of the current junk flag, so the same action both marks and unmarks a
        // case.
        loadingDialog.show();
        // The third value goes out as the case's createdTime.
        DataManager.getInstance().updateJunkStatus(instanceKey, caseModel.getId(), caseModel.getCreatedTime(), !caseModel.isJunk(),
                new CaseActionDataView<GetCaseDetailResponse>() {
                    @Override
                    public void onSuccess(GetCaseDetailResponse response) {
                        loadingDialog.dismiss();
                        setCaseDetails(response);
                    }
                });
    }

    private void takeCase() {
        loadingDialog.show();
        // The returned detail goes through setCaseDetails, which hides the take-case offer once
        // the case's agent id is no longer 0.
        DataManager.getInstance().takeCaseAsAgent(instanceKey, caseModel.getId(), new CaseActionDataView<GetCaseDetailResponse>() {
            @Override
            public void onSuccess(GetCaseDetailResponse response) {
                loadingDialog.dismiss();
                setCaseDetails(response);
            }
        });
    }

    private void getAgentsForHandover() {
        loadingDialog.show();
        // Agents are fetched for the case's topic only.
        DataManager.getInstance().getAgentList(instanceKey, caseModel.getTopicID(), new CaseActionDataView<GetAgentListResponse>() {
            @Override
            public void onSuccess(GetAgentListResponse response) {
                loadingDialog.dismiss();
                List<AgentModel> agents = new ArrayList<>();
                // A missing response or agent list gives an empty picker. The case's current agent
                // is left out by comparing ids with Objects.equals.
                if (null != response && null != response.getAgents()) {
                    for (AgentModel agent : response.getAgents()) {
                        if (!Objects.equals(agent.getId(), caseModel.getAgentAccountID())) {
                            agents.add(agent);
                        }
                    }
                }
                showHandoverDialog(agents);
            }
        });
    }

    private void showHandoverDialog(List<AgentModel> agents) {
        // Names keep the order of agents, so the picker's position indexes agents directly.
        ArrayList<String> agentNames = new ArrayList<>();
        for (AgentModel agent : agents) {
            agentNames.add(agent.getName());
        }
        // Single-element arrays let the lambdas below record the pick and reach the dialog, which
        // is assigned only after the builder returns; -1 means no agent has been picked yet.
        int[] selectedIndex = {-1};
        ConfirmationDialog[] dialog = new ConfirmationDialog[1];
        dialog[0] = new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.handover_case))
                .setItemPicker(getString(R.string.agent), getString(R.string.select_agent), getString(R.string.select_agent),
                        agentNames, new ItemListInterface() {
                            @Override
                            public void onItemSelected(int position) {
                                selectedIndex[0] = position;
                            }
                        }, null, -1, true, true)
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.handover_case))
                .setRightButtonClickListener(view -> {
                    // A tap before any agent is picked does nothing, and the dialog stays open.
                    if (selectedIndex[0] < 0) {
                        return;
                    }
                    dialog[0].dismiss();
                    // The dialog closes before the request starts, and the loading dialog takes
                    // its place.
                    handoverCase(agents.get(selectedIndex[0]));
                }, false)
                .show();
    }

    private void handoverCase(AgentModel agent) {
        loadingDialog.show();
        // The third value goes out as topicID and the fourth as agentAccountID.
        DataManager.getInstance().handoverCase(instanceKey, caseModel.getId(), caseModel.getTopicID(), agent.getId(),
                new CaseActionDataView<GetCaseDetailResponse>() {
                    @Override
                    public void onSuccess(GetCaseDetailResponse response) {
                        loadingDialog.dismiss();
                        setCaseDetails(response);
                    }
                });
    }

    private void sendProductMessage(SalesTalkProductModel product) {
        // Only the first price is used; a null or empty price list passes null to getPriceString.
        String price = Utils.getPriceString(null == product.getPrices() || product.getPrices().isEmpty() ? null : product.getPrices().get(0));
        HashMap<String, Object> data = new HashMap<>();
        data.put("name", product.getName());
        data.put("price", price);
        data.put("image_url", product.getImageURL());
        data.put("product_url", product.getProductURL());
        // The body carries the product for channels that only take text.
        StringBuilder body = new StringBuilder();
        // Non-empty parts are joined with newlines, e.g. name Mug, an empty price and url u give
        // Mug and u on two lines.
        for (String part : new String[]{product.getName(), price, product.getProductURL()}) {
            if (null != part && !part.isEmpty()) {
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        sendMessage(Constants.MessageType.TYPE_TOKOPEDIA_PRODUCT, body.toString(), data);
    }

    /**
     * Sends a message of the active agent through the chat manager, whose listener routes it by
     * the case's medium.
     */
    private void sendMessage(int type, String body, HashMap<String, Object> data) {
        // The active account is the sender; its id becomes the xc user id.
        AccountModel account = DataManager.getInstance().getActiveUser();
        TAPUserModel sender = new TAPUserModel();
        sender.setXcUserID(account.getId());
        sender.setFullname(account.getFullName());

        TAPMessageModel message = new TAPMessageModel();
        // Each message gets a fresh random 32-character local id.
        message.setLocalID(TAPUtils.generateRandomString(32));
        message.setRoom(room);
        message.setUser(sender);
        message.setType(type);
        message.setBody(body);
        message.setData(data);
        // Creation time in epoch milliseconds from this device's clock.
        message.setCreated(System.currentTimeMillis());
        TAPChatManager.getInstance(instanceKey).sendMessageFromChatRoom(message);
    }

    /**
     * Builds the media data used by quick replies and drafts: the url, file name and caption under
     * the keys url, fileName and caption.
     */
    private static HashMap<String, Object> mediaData(String url, String fileName, String caption) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("fileName", fileName);
        data.put("caption", caption);
        return data;
    }

    /**
     * Sends the message drafted on the new-conversation sheet for this room (its text, media with
     * the text as caption, or the forwarded message); the chat listener sends it by the draft's
     * route. A local file is uploaded first.
     */
    private void sendConversationDraft() {
        // The draft is looked up by this room's xc id; if there is none, nothing is sent.
        ConversationModel draft = OneTalkApplication.Companion.getConversationDraft(instanceKey, room.getXcRoomID());
        if (null == draft) {
            return;
        }
        TAPMessageModel forwarded = draft.getMessageToForward();
        // The type comes from the forwarded message, else from the draft, else falls back to 1001.
        int type = null != forwarded && null != forwarded.getType() ? forwarded.getType() :
                null != draft.getMessageType() ? draft.getMessageType() : 1001;
        String mediaType = Utils.getStringMessageType(type);
        // A forwarded message goes out with its own body and data; the draft text is not used.
        if (null != forwarded) {
            sendMessage(type, forwarded.getBody(), forwarded.getData());
        } else if ("text".equals(mediaType)) {
            sendMessage(type, draft.getMessageText(), null);
        } else if (null == draft.getMediaUri()) {
            sendMessage(type, draft.getMessageText(), mediaData(draft.getMediaUrl(), draft.getFileName(), draft.getMessageText()));
        } else {
            // On upload success the message is sent with the remote URL; on failure an error is
            // shown and nothing is sent.
            TapCoreFileUploadListener uploadListener = new TapCoreFileUploadListener() {
                @Override
                public void onSuccess(String fileID, String remoteURL) {
                    sendMessage(type, draft.getMessageText(), mediaData(remoteURL, draft.getFileName(), draft.getMessageText()));
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    showErrorDialog(getString(R.string.upload_failed));
                }
            };
            TapCoreMessageManager messageManager = TapCoreMessageManager.getInstance(instanceKey);
            if ("image".equals(mediaType)) {
                messageManager.uploadImage(this, draft.getMediaUri(), uploadListener);
            } else if ("video".equals(mediaType)) {
                messageManager.uploadVideo(this, draft.getMediaUri(), uploadListener);
            } else {
                messageManager.uploadFile(this, draft.getMediaUri(), uploadListener);
            }
        }
    }

    /**
     * A long press on any message offers to forward it. Confirming opens the new conversation
     * screen with 1, the case and the message.
     */
    @Override
    protected void onMessageLongPressed(TAPMessageModel message) {
        new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.forward_message))
                .setMessage(getString(R.string.forward_message_description))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.forward))
                .setRightButtonClickListener(view ->
                        StartNewConversationActivity.Companion.start(this, instanceKey, 1, caseModel, message))
                .show();
    }

    private void showErrorDialog(String errorMessage) {
        // When offline, the given message is replaced by the no-connection text.
        if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this)) {
            errorMessage = getString(R.string.error_no_internet_connection);
        }
        new InfoDialog.Builder(this)
                .setTitle(getString(R.string.error_unable_to_continue))
                .setTitleDrawableRes(R.drawable.ic_remove_circle)
                .setTitleColorRes(R.color.tapWatermelonRed)
                .setMessage(errorMessage)
                .setButtonText(getString(R.string.tap_ok))
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (RESULT_OK != resultCode || null == data) {
            return;
        }
        if (Constants.RequestCode.VIEW_CASE_DETAIL == requestCode) {
            // The detail screen returns the updated case under the same key that start uses for
            // the case.
            setCaseDetails(data.getParcelableExtra("kExtrasCaseDetail"));
        } else if (Constants.RequestCode.PRODUCT_LIST == requestCode) {
            ArrayList<SalesTalkProductModel> products = data.getParcelableArrayListExtra("kExtrasProducts");
            if (null != products) {
                // Each chosen product is sent as its own message, in list order.
                for (SalesTalkProductModel product : products) {
                    sendProductMessage(product);
                }
            }
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("kBroadcastActionSendMessageFailure".equals(action)) {
                TAPMessageModel message = intent.getParcelableExtra("kExtrasMessageModel");
                // Failures from other rooms, or broadcasts without a message or room, are ignored.
                if (null == message || null == message.getRoom() || !Objects.equals(room.getRoomID(), message.getRoom().getRoomID())) {
                    return;
                }
                showMessage(message);
                String blockingMessage = intent.getStringExtra("kExtrasBlockingMessage");
                tvSendMessageFailure.setText(blockingMessage);
                // A missing or empty blocking message keeps the banner hidden.
                tvSendMessageFailure.setVisibility(null == blockingMessage || blockingMessage.isEmpty() ? View.GONE : View.VISIBLE);
                // This path only ever sets the flag; the next case detail response may clear it
                // again.
                if (REASON_REPLY_HOURS_EXCEEDED.equals(intent.getStringExtra("kExtrasBlockingReason"))) {
                    isReplyWindowClosed = true;
                    showCase();
                }
            } else if ("kBroadcastActionClockResumed".equals(action)) {
                // Rechecks the message field lock and the offer against the new clock state.
                showGoOnlineOffer();
            } else if ("kBroadcastActionResumeClockFailed".equals(action)) {
                new InfoDialog.Builder(ChatActivity.this)
                        .setTitle(getString(R.string.error_unable_to_resume_timer))
                        .setTitleDrawableRes(R.drawable.ic_remove_circle)
                        .setTitleColorRes(R.color.tapWatermelonRed)
                        .setMessage(intent.getStringExtra("kTAPExtraMessage"))
                        .setButtonText(getString(R.string.tap_ok))
                        .show();
            }
        }
    };

    /**
     * A case action's callbacks: errors close the loading dialog and show the server's message.
     */
    private abstract class CaseActionDataView<T> extends TAPDefaultDataView<T> {
        /**
         * Turns the error model into a message, falling back to the generic unexpected-error text
         * when the model or its message is null, and passes it to the string overload below.
         */
        @Override
        public void onError(TAPErrorModel error) {
            onError(null == error || null == error.getMessage() ? getString(R.string.error_unexpected) : error.getMessage());
        }

        @Override
        public void onError(String errorMessage) {
            // Both error paths end here and close the loading dialog that each action opened.
            // Subclasses close it themselves on success, except closeCase, which leaves that to
            // its refresh.
            loadingDialog.dismiss();
            showErrorDialog(errorMessage);
        }
    }
}
