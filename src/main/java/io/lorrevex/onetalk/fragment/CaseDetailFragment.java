/*
 * Turns a held GetCaseDetailResponse or GetBroadcastDetailsResponse into the rows of one detail
 * screen and keeps those rows current. Its state arrives in one of two ways: through the Companion
 * factory, which sets both the fields and the arguments, or in onCreate from the arguments alone.
 * generateDataForTab is the one place that turns that state into either an adapter of
 * CaseDetailItem rows or the chat-history pager. The receiver lives from onCreate to onDestroy
 * and, by action and tab type, reloads labels, reloads the case through DataManager, or retitles
 * the history tabs; each reload ends by drawing again. Row callbacks open the edit screens or a
 * bottom sheet, using ids from the held response.
 */
package io.lorrevex.onetalk.fragment;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPBroadcastManager;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.AddLabelActivity;
import io.lorrevex.onetalk.activity.EditContactDetailsActivity;
import io.lorrevex.onetalk.activity.EditContactSegmentActivity;
import io.lorrevex.onetalk.activity.EditTextFieldActivity;
import io.lorrevex.onetalk.adapter.CaseDetailAdapter;
import io.lorrevex.onetalk.adapter.ChatHistoryPagerAdapter;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.CaseDetailListener;
import io.lorrevex.onetalk.model.BroadcastMessageModel;
import io.lorrevex.onetalk.model.BroadcastModel;
import io.lorrevex.onetalk.model.CaseDetailItem;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.UserModel;
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel;
import io.lorrevex.onetalk.model.response.GetBroadcastDetailsResponse;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.GetCaseLabelListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * One tab of CaseDetailActivity: 0 case details, 1 contact info, 2 chat history (the contact's
 * cases and broadcasts), 4 a broadcast message's details. Rows go through CaseDetailAdapter; the
 * edit screens it opens report back by local broadcast, after which the case is fetched again.
 */
public final class CaseDetailFragment extends Fragment implements CaseDetailListener {

    /**
     * Static holder of the factory methods, reached as
     * CaseDetailFragment.Companion.newInstance(...).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Private, so the static field above is the only Companion instance.
         */
        private Companion() {}

        /**
         * Overload for tabs that need no broadcast data; it passes null broadcast details to the
         * full factory.
         */
        public final CaseDetailFragment newInstance(String instanceKey, int type, String xcRoomID,
                                                    GetCaseDetailResponse caseDetailResponse) {
            return newInstance(instanceKey, type, xcRoomID, caseDetailResponse, null);
        }

        /**
         * Both factory paths end here. instanceKey and xcRoomID must be non-null or the Intrinsics
         * checks throw at once; the two response objects may be null.
         */
        public final CaseDetailFragment newInstance(String instanceKey, int type, String xcRoomID,
                                                    GetCaseDetailResponse caseDetailResponse,
                                                    GetBroadcastDetailsResponse broadcastDetails) {
            Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
            Intrinsics.checkNotNullParameter(xcRoomID, "xcRoomID");
            CaseDetailFragment fragment = new CaseDetailFragment();
            Bundle args = new Bundle();
            // These keys must match the ones onCreate reads back for a fragment rebuilt from its
            // arguments.
            args.putString("kExtrasInstanceKey", instanceKey);
            args.putInt("kExtrasType", type);
            args.putString("kExtrasXcRoomID", xcRoomID);
            // A null parcelable is stored as null, and onCreate then reads null back, which the
            // row builders treat as "no data".
            args.putParcelable("kExtrasCaseDetail", caseDetailResponse);
            args.putParcelable("kExtrasBroadcast", broadcastDetails);
            fragment.setArguments(args);
            // Set at once, because the pager adapter reads the type and pushes responses before
            // the fragment is created.
            fragment.instanceKey = instanceKey;
            fragment.type = type;
            fragment.xcRoomID = xcRoomID;
            fragment.caseDetailResponse = caseDetailResponse;
            fragment.broadcastDetails = broadcastDetails;
            return fragment;
        }
    }

    /**
     * Scopes every DataManager call and the saved label map. It is null only in an instance the
     * factory did not fill, and onCreate uses that to decide whether to read the arguments.
     */
    private String instanceKey;
    private String xcRoomID;
    /**
     * Fixed for the fragment's life. Every receiver branch and the choice of rows compare against
     * it.
     */
    private int type;
    /**
     * Replaced whole by its setter, but changed field by field in getCaseDetails, so any holder of
     * the same object sees those updates.
     */
    private GetCaseDetailResponse caseDetailResponse;
    private GetBroadcastDetailsResponse broadcastDetails;

    /**
     * Both pages are created once, on the first showChatHistory, and kept here, so a recreated
     * view gets the same page instances again.
     */
    private ChatHistoryFragment userCasesFragment;
    private ChatHistoryFragment userBroadcastsFragment;
    /**
     * Null means no count has arrived yet. The tab titles stay as the pager adapter set them until
     * a history page broadcasts its total.
     */
    private Integer totalUserCases;
    private Integer totalUserBroadcasts;

    public int getType() {
        return type;
    }

    /**
     * Only swaps the reference and draws nothing; a caller that wants the rows updated must call
     * generateDataForTab afterwards.
     */
    public void setCaseDetailResponse(GetCaseDetailResponse caseDetailResponse) {
        this.caseDetailResponse = caseDetailResponse;
    }

    public void setBroadcastDetails(GetBroadcastDetailsResponse broadcastDetails) {
        this.broadcastDetails = broadcastDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored by the framework only has its arguments.
        Bundle args = getArguments();
        // A null instanceKey means the factory did not fill the fields. Missing keys default to
        // empty strings and type 0.
        if (null == instanceKey && null != args) {
            instanceKey = args.getString("kExtrasInstanceKey", "");
            type = args.getInt("kExtrasType", 0);
            xcRoomID = args.getString("kExtrasXcRoomID", "");
            caseDetailResponse = args.getParcelable("kExtrasCaseDetail");
            broadcastDetails = args.getParcelable("kExtrasBroadcast");
        }
        // Registered here and removed in onDestroy, not when the view goes away. Broadcasts can
        // therefore arrive while there is no view, in which case generateDataForTab and
        // showChatHistoryTotals just return.
        TAPBroadcastManager.register(requireContext(), broadcastReceiver,
                "kBroadcastActionUpdateCaseNotes",
                "kBroadcastActionUpdateCaseLabels",
                "kBroadcastActionUpdateAlias",
                "kBroadcastActionUpdateUserRemarks",
                "kBroadcastActionEditContactInfo",
                "kBroadcastActionUpdateUserSegments",
                "kBroadcastActionUpdateUserCaseHistory",
                "kBroadcastActionUpdateUserBroadcastHistory");
        // If any label id on the case is missing from the saved map, the labels are fetched first
        // and the tab is then drawn again. For example, ids [3, 7] with saved keys {"3"} trigger a
        // fetch because "7" is missing.
        if (0 == type && hasUnsavedLabels()) {
            getCaseLabelList(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both rv_case_detail and ll_chat_history; generateDataForTab picks which
        // of the two is visible.
        return inflater.inflate(R.layout.fragment_case_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((RecyclerView) view.findViewById(R.id.rv_case_detail)).setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws whatever data was set before the view existed, since earlier calls returned early.
        generateDataForTab(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        TAPBroadcastManager.unregister(requireContext(), broadcastReceiver);
    }

    /**
     * Shows the rows of the given tab type. Before the view exists the data is only kept, and
     * onViewCreated shows it.
     */
    public void generateDataForTab(int type) {
        View view = getView();
        // With no view or context there is nothing to draw into. The data stays in the fields for
        // onViewCreated to use.
        if (null == view || null == getContext()) {
            return;
        }
        RecyclerView rvCaseDetail = view.findViewById(R.id.rv_case_detail);
        // The history tab shows the pager instead of the list and never builds a
        // CaseDetailAdapter.
        if (2 == type) {
            rvCaseDetail.setVisibility(View.GONE);
            view.findViewById(R.id.ll_chat_history).setVisibility(View.VISIBLE);
            showChatHistory(view);
            return;
        }
        // Every other type hides the history block, so only one of the two views is shown at a
        // time.
        view.findViewById(R.id.ll_chat_history).setVisibility(View.GONE);
        rvCaseDetail.setVisibility(View.VISIBLE);

        List<CaseDetailItem> items;
        switch (type) {
            case 0:
                items = getCaseDetailItems();
                break;
            case 1:
                items = getContactInfoItems();
                break;
            case 4:
                items = getBroadcastDetailItems();
                break;
            // An unknown type gets an empty list, so the RecyclerView shows nothing.
            default:
                items = new ArrayList<>();
                break;
        }
        // A new adapter each time: the label and segment rows add their chips on every bind.
        CaseDetailAdapter adapter = new CaseDetailAdapter(items, this);
        // Segments are set for every tab; the value is null when there is no case response.
        adapter.setUserSegments(null == caseDetailResponse ? null : caseDetailResponse.getUserSegments());
        if (null != broadcastDetails) {
            // The count is taken from the message list, which this line expects to be non-null
            // whenever broadcastDetails is present.
            adapter.setBroadcastMessageCount(broadcastDetails.getMessages().size());
        }
        // Setting a new adapter drops the old one and every row it held.
        rvCaseDetail.setAdapter(adapter);
    }

    /* --------------- Rows -------------- */

    private CaseDetailItem item(int icon, String key, String value, CaseDetailAdapter.Type rowType,
                                boolean copyEnabled, boolean selectEnabled) {
        // The row type's ordinal is what the adapter uses as the view type. The fourth constructor
        // argument is left null for plain rows.
        return new CaseDetailItem(icon, key, value, null, rowType.ordinal(), copyEnabled, selectEnabled);
    }

    private CaseDetailItem separator() {
        // A separator carries no icon, key or value.
        return new CaseDetailItem(null, null, null, null, CaseDetailAdapter.Type.SEPARATOR.ordinal(), false, false);
    }

    private List<CaseDetailItem> getCaseDetailItems() {
        List<CaseDetailItem> items = new ArrayList<>();
        CaseModel caseModel = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        // With no case there are no rows, and the list stays blank.
        if (null == caseModel) {
            return items;
        }
        // Only the case ID is copyable in this section.
        items.add(item(R.drawable.ic_info, getString(R.string.case_id), caseModel.getStringID(),
                CaseDetailAdapter.Type.BASIC, true, false));
        // An empty channel name on the case falls back to the generic name for its medium.
        items.add(item(Utils.getChannelIconRes(caseModel.getMedium()), getString(R.string.channel),
                caseModel.getMediumChannelName().isEmpty() ? Utils.getChannelName(caseModel.getMedium()) : caseModel.getMediumChannelName(),
                CaseDetailAdapter.Type.BASIC, false, false));
        items.add(item(R.drawable.ic_info, getString(R.string.topic), caseModel.getTopicName(),
                CaseDetailAdapter.Type.BASIC, false, false));
        // Priority is agent, then chatbot, then "unassigned". For example, an empty agent name
        // with chatbot "Bot" shows "Bot".
        String assignee;
        if (!caseModel.getAgentFullName().isEmpty()) {
            assignee = caseModel.getAgentFullName();
        } else if (!caseModel.getChatbotName().isEmpty()) {
            assignee = caseModel.getChatbotName();
        } else {
            assignee = getString(R.string.unassigned);
        }
        items.add(item(R.drawable.ic_info, getString(R.string.assigned_agent), assignee,
                CaseDetailAdapter.Type.BASIC, false, false));
        items.add(separator());

        // TIME rows carry the raw timestamp as a string; the adapter does the formatting.
        items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.created_time), String.valueOf(caseModel.getCreatedTime()),
                CaseDetailAdapter.Type.TIME, false, false));
        // A first-response time of zero or less counts as "not yet" and becomes a plain text row
        // instead of a TIME row.
        if (caseModel.getFirstResponseTime() > 0L) {
            items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.first_response_time), String.valueOf(caseModel.getFirstResponseTime()),
                    CaseDetailAdapter.Type.TIME, false, false));
        } else {
            items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.first_response_time), getString(R.string.waiting_for_response),
                    CaseDetailAdapter.Type.BASIC, false, false));
        }
        // For a closed case the duration is worked out here. For example, closed 90000 minus
        // created 30000 gives 60000, which is passed to convertToDHMSFormat.
        if (caseModel.isClosed()) {
            items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.resolved_time), String.valueOf(caseModel.getClosedTime()),
                    CaseDetailAdapter.Type.TIME, false, false));
            items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.case_duration),
                    Utils.convertToDHMSFormat(caseModel.getClosedTime() - caseModel.getCreatedTime()),
                    CaseDetailAdapter.Type.BASIC, false, false));
        } else {
            // For an open case the DURATION row carries the created time itself, not a computed
            // difference.
            items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.resolved_time), getString(R.string.case_ongoing),
                    CaseDetailAdapter.Type.BASIC, false, false));
            items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.case_duration), String.valueOf(caseModel.getCreatedTime()),
                    CaseDetailAdapter.Type.DURATION, false, false));
        }
        items.add(separator());

        items.add(item(R.drawable.ic_info, getString(R.string.case_notes), caseModel.getAgentRemark(),
                CaseDetailAdapter.Type.EDITABLE, false, false));
        items.add(separator());

        // The labels row takes the case's label ids and the saved id-to-label map. Labels missing
        // from the map are why onCreate may fetch the list first.
        CaseDetailItem labels = new CaseDetailItem(null, getString(R.string.labels), null, null,
                CaseDetailAdapter.Type.LABEL.ordinal(), false, false);
        labels.setIntDataList(caseModel.getLabelIDs());
        labels.setCaseLabelList(DataManager.getInstance().getCaseLabels(instanceKey));
        items.add(labels);
        // The action-history row reuses the LABEL type. onAddLabelButtonTapped tells the two apart
        // by key.
        items.add(new CaseDetailItem(null, getString(R.string.case_action_history), null, null,
                CaseDetailAdapter.Type.LABEL.ordinal(), false, false));
        return items;
    }

    private List<CaseDetailItem> getContactInfoItems() {
        List<CaseDetailItem> items = new ArrayList<>();
        UserModel user = null == caseDetailResponse ? null : caseDetailResponse.getUser();
        CaseModel caseModel = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        // Rows are built if either the user or the case is present. Each field below prefers the
        // user and falls back to the copy on the case.
        if (null == user && null == caseModel) {
            return items;
        }
        items.add(new CaseDetailItem(null, getString(R.string.contact_details), null, null,
                CaseDetailAdapter.Type.HEADER.ordinal(), false, false));
        items.add(item(R.drawable.ic_info, getString(R.string.name),
                null != user ? user.getFullName() : caseModel.getUserFullName(),
                CaseDetailAdapter.Type.BASIC, false, false));
        // Only the alias is selectable, and only when a user exists, which is the same condition
        // onCaseDetailItemSelected checks before opening the editor.
        items.add(item(R.drawable.ic_info, getString(R.string.alias),
                null != user ? user.getAlias() : caseModel.getUserAlias(),
                CaseDetailAdapter.Type.BASIC, false, null != user));
        // Phone and email are the copyable contact fields.
        items.add(item(R.drawable.ic_phone, getString(R.string.phone_number),
                null != user ? user.getPhone() : caseModel.getUserPhone(),
                CaseDetailAdapter.Type.BASIC, true, false));
        items.add(item(R.drawable.ic_info, getString(R.string.email_address),
                null != user ? user.getEmail() : caseModel.getUserEmail(),
                CaseDetailAdapter.Type.BASIC, true, false));
        // Company and job title exist only on the user, so without one these rows get null values.
        items.add(item(R.drawable.ic_info, getString(R.string.company), null != user ? user.getCompanyName() : null,
                CaseDetailAdapter.Type.BASIC, false, false));
        items.add(item(R.drawable.ic_info, getString(R.string.job_title), null != user ? user.getJobTitle() : null,
                CaseDetailAdapter.Type.BASIC, false, false));
        // Without a user the tab stops after the basic rows, since remarks and segments both need
        // the user's data.
        if (null == user) {
            return items;
        }
        items.add(separator());
        items.add(item(R.drawable.ic_info, getString(R.string.remarks_for_contact), user.getAgentRemark(),
                CaseDetailAdapter.Type.EDITABLE, false, false));
        items.add(separator());
        // For this row copyEnabled means the segments can be edited.
        items.add(new CaseDetailItem(null, getString(R.string.contact_segments), null, null,
                CaseDetailAdapter.Type.USER_SEGMENT.ordinal(), true, false));
        return items;
    }

    private List<CaseDetailItem> getBroadcastDetailItems() {
        List<CaseDetailItem> items = new ArrayList<>();
        BroadcastModel broadcast = null == broadcastDetails ? null : broadcastDetails.getBroadcast();
        // No broadcast inside the details means no rows.
        if (null == broadcast) {
            return items;
        }
        items.add(item(R.drawable.ic_broadcast, getString(R.string.broadcast_name), broadcast.getName(),
                CaseDetailAdapter.Type.BASIC, false, false));
        // A null medium becomes "" so the icon and name helpers never receive null.
        String medium = null == broadcast.getMedium() ? "" : broadcast.getMedium();
        String channelName = broadcast.getChannelName();
        // The channel name falls back twice: first to the channel's account name, then to the
        // generic name for the medium.
        if (null == channelName || channelName.isEmpty()) {
            channelName = null != broadcastDetails.getChannel() ? broadcastDetails.getChannel().getAccountName() : Utils.getChannelName(medium);
        }
        items.add(item(Utils.getChannelIconRes(medium), getString(R.string.channel), channelName,
                CaseDetailAdapter.Type.BASIC, false, false));
        items.add(item(R.drawable.ic_info, getString(R.string.template), broadcast.getTemplateName(),
                CaseDetailAdapter.Type.BASIC, false, false));
        items.add(item(R.drawable.ic_info, getString(R.string.sent_by), broadcast.getCreatedByAgentFullName(),
                CaseDetailAdapter.Type.BASIC, false, false));
        // Sent time falls back to created time. When both are zero or less the row value is null.
        long sentTime = broadcast.getSentTime() > 0L ? broadcast.getSentTime() : broadcast.getCreatedTime();
        items.add(item(R.drawable.tap_ic_clock_grey, getString(R.string.sent), sentTime > 0L ? String.valueOf(sentTime) : null,
                CaseDetailAdapter.Type.TIME, false, false));
        items.add(item(R.drawable.ic_info, getString(R.string.recipients), String.valueOf(broadcast.getTotalRecipients()),
                CaseDetailAdapter.Type.BASIC, false, false));
        // The separator is added only when at least one message row follows it.
        if (!broadcastDetails.getMessages().isEmpty()) {
            items.add(separator());
        }
        // One BROADCAST_MESSAGE row per message, in the order of the list.
        for (BroadcastMessageModel message : broadcastDetails.getMessages()) {
            CaseDetailItem messageItem = new CaseDetailItem(null, null, null, null,
                    CaseDetailAdapter.Type.BROADCAST_MESSAGE.ordinal(), false, false);
            messageItem.setBroadcastMessage(message);
            items.add(messageItem);
        }
        return items;
    }

    /* --------------- Chat history -------------- */

    private void showChatHistory(View view) {
        ViewPager vpChatHistory = view.findViewById(R.id.vp_chat_history);
        // Once a pager adapter is set this returns at once, so redraws after a refresh do not
        // rebuild the pages and they keep the data they were created with.
        if (null != vpChatHistory.getAdapter()) {
            return;
        }
        if (null == userCasesFragment) {
            // An empty UserModel and an empty case list are used when the response lacks them.
            UserModel user = null == caseDetailResponse || null == caseDetailResponse.getUser() ?
                    new UserModel() : caseDetailResponse.getUser();
            List<CaseModel> userCases = null == caseDetailResponse || null == caseDetailResponse.getUserCases() ?
                    new ArrayList<>() : caseDetailResponse.getUserCases();
            userCasesFragment = ChatHistoryFragment.Companion.newInstance(instanceKey, xcRoomID, user, userCases, caseDetailResponse);
            // The broadcasts page gets null for the case list, while the cases page gets the
            // user's cases.
            userBroadcastsFragment = ChatHistoryFragment.Companion.newInstance(instanceKey, xcRoomID, user, null, caseDetailResponse);
        }
        // The child fragment manager is used because the two pages are nested inside this
        // fragment.
        vpChatHistory.setAdapter(new ChatHistoryPagerAdapter(getChildFragmentManager(), instanceKey,
                userCasesFragment, userBroadcastsFragment));
        ((TabLayout) view.findViewById(R.id.tl_chat_history)).setupWithViewPager(vpChatHistory);
        // Applies any totals that came in before the pager existed.
        showChatHistoryTotals();
    }

    private void showChatHistoryTotals() {
        View view = getView();
        if (null == view || null == getContext()) {
            return;
        }
        TabLayout tabs = view.findViewById(R.id.tl_chat_history);
        // Tab 0 is cases and tab 1 is broadcasts. getTabAt returns null if the tabs are not set up
        // yet, and the title is then left unchanged.
        if (null != totalUserCases && null != tabs.getTabAt(0)) {
            tabs.getTabAt(0).setText(getString(R.string.format_tab_title_count, getString(R.string.cases), totalUserCases));
        }
        if (null != totalUserBroadcasts && null != tabs.getTabAt(1)) {
            tabs.getTabAt(1).setText(getString(R.string.format_tab_title_count, getString(R.string.broadcasts), totalUserBroadcasts));
        }
    }

    /* --------------- Refresh after an edit -------------- */

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no action is ignored.
            String action = null == intent ? null : intent.getAction();
            if (null == action) {
                return;
            }
            switch (action) {
                case "kBroadcastActionUpdateCaseNotes":
                    // Only the case tab shows the notes, so only it fetches the case again.
                    if (0 == type) {
                        getCaseDetails();
                    }
                    break;
                case "kBroadcastActionUpdateCaseLabels":
                    // Label picks for the case filter carry no id list and no room.
                    if (0 == type && null != intent.getIntegerArrayListExtra("kExtrasList")
                            && Intrinsics.areEqual(xcRoomID, intent.getStringExtra("kExtrasXcRoomID"))) {
                        // Fetches the labels first, then the case, so that a label just created
                        // can be resolved by its id.
                        getCaseLabelList(true);
                    }
                    break;
                case "kBroadcastActionUpdateAlias":
                case "kBroadcastActionUpdateUserRemarks":
                case "kBroadcastActionEditContactInfo":
                case "kBroadcastActionUpdateUserSegments":
                    // These four contact edits matter only to the contact tab.
                    if (1 == type) {
                        getCaseDetails();
                    }
                    break;
                case "kBroadcastActionUpdateUserCaseHistory":
                    if (2 == type) {
                        // A missing total extra counts as 0.
                        totalUserCases = intent.getIntExtra("kExtrasTotal", 0);
                        showChatHistoryTotals();
                    }
                    break;
                case "kBroadcastActionUpdateUserBroadcastHistory":
                    if (2 == type) {
                        totalUserBroadcasts = intent.getIntExtra("kExtrasTotal", 0);
                        showChatHistoryTotals();
                    }
                    break;
            }
        }
    };

    /**
     * Loads the organization's labels into the saved ones, then shows them or, after a label
     * edit, fetches the case again: a label made in AddLabelActivity is not saved yet.
     */
    private void getCaseLabelList(final boolean refreshCaseDetails) {
        DataManager.getInstance().getCaseLabelList(instanceKey, "", new TAPDefaultDataView<GetCaseLabelListResponse>() {
            @Override
            public void onSuccess(GetCaseLabelListResponse response) {
                // Builds a map keyed by the label id as a string, the same key form that
                // hasUnsavedLabels and onAddLabelButtonTapped look up.
                if (null != response && null != response.getCaseLabels()) {
                    HashMap<String, CaseLabelModel> caseLabels = new HashMap<>();
                    for (CaseLabelModel label : response.getCaseLabels()) {
                        caseLabels.put(String.valueOf(label.getId()), label);
                    }
                    DataManager.getInstance().saveCaseLabels(instanceKey, caseLabels);
                }
                // After an edit the case is fetched again, and that fetch redraws the rows.
                // Otherwise the rows are redrawn with the new labels.
                if (refreshCaseDetails) {
                    getCaseDetails();
                } else {
                    generateDataForTab(type);
                }
            }

            @Override
            public void onError(TAPErrorModel error) {
                // The error model is forwarded to the string overload, so both error paths behave
                // the same way.
                onError(null == error ? null : error.getMessage());
            }

            @Override
            public void onError(String errorMessage) {
                // On failure a label edit still fetches the case again. The onCreate path leaves
                // the rows as they were drawn.
                if (refreshCaseDetails) {
                    getCaseDetails();
                }
            }
        });
    }

    private boolean hasUnsavedLabels() {
        CaseModel caseModel = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        // A missing case or missing label ids count as nothing to load.
        if (null == caseModel || null == caseModel.getLabelIDs()) {
            return false;
        }
        HashMap<String, CaseLabelModel> savedLabels = DataManager.getInstance().getCaseLabels(instanceKey);
        for (Integer labelID : caseModel.getLabelIDs()) {
            // Ids are turned into strings to match the map's keys; one missing id is enough to
            // return true.
            if (!savedLabels.containsKey(String.valueOf(labelID))) {
                return true;
            }
        }
        return false;
    }

    private void getCaseDetails() {
        CaseModel caseModel = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        // With no case there is no id to fetch with, so nothing is loaded.
        if (null == caseModel) {
            return;
        }
        DataManager.getInstance().getCaseDetails(instanceKey, caseModel.getId(), new TAPDefaultDataView<GetCaseDetailResponse>() {
            @Override
            public void onSuccess(GetCaseDetailResponse response) {
                // An empty reply keeps the current rows and data.
                if (null == response || null == response.getCaseDetail()) {
                    return;
                }
                // Copied into the held response, which is the one CaseDetailActivity returns to
                // the chat.
                caseDetailResponse.setCaseDetail(response.getCaseDetail());
                // Each field is copied into the held object rather than replacing it. The null
                // check in getCaseDetails guarantees that object exists.
                caseDetailResponse.setCanReply(response.getCanReply());
                caseDetailResponse.setBlockingMessage(response.getBlockingMessage());
                caseDetailResponse.setBlockingReason(response.getBlockingReason());
                caseDetailResponse.setUser(response.getUser());
                caseDetailResponse.setUserSegments(response.getUserSegments());
                caseDetailResponse.setUserCases(response.getUserCases());
                // Redraws the rows from the updated response.
                generateDataForTab(type);
                // Only the contact tab sends the name. The context check matters because the reply
                // can arrive after the fragment is detached.
                if (1 == type && null != getContext()) {
                    sendUpdatedName(response.getCaseDetail());
                }
            }
        });
    }

    /**
     * The header of CaseDetailActivity reads "alias (full name)", or the full name alone.
     */
    private void sendUpdatedName(CaseModel caseModel) {
        // An alias X with full name Y gives "X (Y)"; an empty alias gives Y alone.
        String name = caseModel.getUserAlias().isEmpty() ? caseModel.getUserFullName() :
                String.format("%s (%s)", caseModel.getUserAlias(), caseModel.getUserFullName());
        Intent intent = new Intent("kBroadcastActionUpdateName");
        intent.putExtra("kExtrasName", name);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
    }

    /* --------------- CaseDetailListener -------------- */

    @Override
    public void onCopySelected(CaseDetailItem item) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the row key and its text is the row value.
        clipboard.setPrimaryClip(ClipData.newPlainText(item.getKey(), item.getValue()));
        Toast.makeText(requireContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCaseDetailItemSelected(CaseDetailItem item) {
        UserModel user = null == caseDetailResponse ? null : caseDetailResponse.getUser();
        // Only the alias row with a known user opens an editor, in mode 2; taps on every other row
        // do nothing.
        if (null != user && getString(R.string.alias).equals(item.getKey())) {
            EditTextFieldActivity.Companion.start(requireActivity(), instanceKey, item.getKey(), 2,
                    user.getUserID(), user.getAlias());
        }
    }

    @Override
    public void onEditButtonTapped(String field) {
        if (null == caseDetailResponse) {
            return;
        }
        // The field name is matched against string resources. The modes are 1 for case notes and 3
        // for contact remarks, each with its own id and current text.
        CaseModel caseModel = caseDetailResponse.getCaseDetail();
        UserModel user = caseDetailResponse.getUser();
        if (getString(R.string.case_notes).equals(field) && null != caseModel) {
            EditTextFieldActivity.Companion.start(requireActivity(), instanceKey, field, 1,
                    String.valueOf(caseModel.getId()), caseModel.getAgentRemark());
        } else if (getString(R.string.remarks_for_contact).equals(field) && null != user) {
            EditTextFieldActivity.Companion.start(requireActivity(), instanceKey, field, 3,
                    user.getUserID(), user.getAgentRemark());
        } else if (getString(R.string.contact_details).equals(field) && null != user) {
            // The contact editor gets the whole user, and the segment editor below gets the whole
            // response.
            EditContactDetailsActivity.Companion.start(requireActivity(), instanceKey, user);
        } else if (getString(R.string.contact_segments).equals(field) && null != user) {
            EditContactSegmentActivity.Companion.start(requireActivity(), instanceKey, caseDetailResponse);
        }
    }

    @Override
    public void onAddLabelButtonTapped(String key, List<CaseLabelModel> caseLabels) {
        CaseModel caseModel = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        if (null == caseModel) {
            return;
        }
        // The row key decides between the label picker and the action-history sheet.
        if (getString(R.string.labels).equals(key)) {
            // Built from the case, since the row's list grows each time it is bound.
            ArrayList<CaseLabelModel> currentLabels = new ArrayList<>();
            HashMap<String, CaseLabelModel> savedLabels = DataManager.getInstance().getCaseLabels(instanceKey);
            if (null != caseModel.getLabelIDs()) {
                for (Integer labelID : caseModel.getLabelIDs()) {
                    // Ids that are not in the saved map are dropped from the list sent to the
                    // picker.
                    CaseLabelModel label = savedLabels.get(String.valueOf(labelID));
                    if (null != label) {
                        currentLabels.add(label);
                    }
                }
            }
            AddLabelActivity.Companion.start(requireActivity(), currentLabels, instanceKey, caseModel.getId(), xcRoomID, 0);
        } else if (getString(R.string.case_action_history).equals(key)) {
            // The bottom sheet is created with the case id and shown in the activity's fragment
            // manager with an empty tag.
            new CaseActionHistoryBottomSheetFragment(instanceKey, caseModel.getId())
                    .show(requireActivity().getSupportFragmentManager(), "");
        }
    }
}
