/*
 * Runs the agent's case list screen: a ViewPager of case-list tabs, a search overlay above it, and
 * a clock-in status bar whose start, pause and stop actions go through DataManager. Every clock
 * call reports to one shared callback, clockInDataView. pendingClockState records which action was
 * requested so that callback can choose an error title. New and updated messages from the message
 * listener, and the catch-up fetch run on each socket connect, are passed to every list held in
 * caseListFragments. onCreate must run initView before initListener, because initFragments creates
 * searchCaseFragment and initListener then wires it.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewpager.widget.ViewPager;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Helper.TAPBroadcastManager;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Listener.TAPSocketListener;
import io.lorrevex.LorreVex.Listener.TapCoreMessageListener;
import io.lorrevex.LorreVex.Manager.TAPConnectionManager;
import io.lorrevex.LorreVex.Manager.TAPDataManager;
import io.lorrevex.LorreVex.Manager.TAPEncryptorManager;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPGetRoomListResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.CaseListPagerAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.dialog.ConfirmationDialog;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.fragment.CaseListFragment;
import io.lorrevex.onetalk.fragment.CaseListTabMeFragment;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.SearchCaseFragmentInterface;
import io.lorrevex.onetalk.model.caselabel.CaseLabelModel;
import io.lorrevex.onetalk.model.response.ClockStatusResponse;
import io.lorrevex.onetalk.model.response.GetAgentListResponse;
import io.lorrevex.onetalk.model.response.GetCaseLabelListResponse;
import io.lorrevex.onetalk.model.response.GetTopicListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Keeps the screen's tabs and lists, clock-in state flags and listeners. It registers the
 * listeners when created and removes them in onDestroy.
 */
public final class CaseListActivity extends TAPBaseActivity {

    /**
     * Static holder whose start method builds the launch intent; code elsewhere opens this screen
     * through it.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * One entry per visible tab, in pager order, given to the pager adapter. The Me tab is stored
     * as its container fragment, not as its two inner lists.
     */
    private ArrayList<Fragment> caseListTabFragments;
    /**
     * Every list that receives messages, resume refreshes and menu hides: the bot list, the Me
     * container's unassigned and own lists, then Others and Resolved when enabled. The search
     * fragment is not included.
     */
    private ArrayList<CaseListFragment> caseListFragments;
    /**
     * Lives in the f_search_case container outside the pager. Back presses and the resolved-list
     * broadcast cancel its search.
     */
    private CaseListFragment searchCaseFragment;
    private CaseListPagerAdapter pagerAdapter;
    /**
     * Starts at 1 to match setCurrentItem(1) in initFragments. switchTab exits early when the old
     * and new positions are equal, so this value must track the page actually shown.
     */
    private int currentTab = 1; // 0: Bot, 1: Me, 2: Others
    /**
     * Empty means no dialog-driven clock action is waiting. clockInDataView.onError treats empty
     * as a failed broadcast-driven resume and reports it by broadcast instead of a dialog.
     */
    private String pendingClockState = "";
    /**
     * Set only by the go-online dialog, so that a successful clock start continues straight into
     * opening the channel list.
     */
    private boolean isNewMessagePending;
    /**
     * Blocks openChannelTypeListActivity from running twice. onActivityResult and
     * showNewMessageGoOnlineDialog clear it again.
     */
    private boolean isPresenting;
    /**
     * Seconds clocked in minus paused time, computed once in initView.
     */
    private long currentDuration;
    /**
     * While this dialog is showing, onBackPressed does nothing.
     */
    private LoadingDialog.Builder loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, which looks up every tab, button and container
        // view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_list);

        // initView builds the fragments, including searchCaseFragment, which initListener then
        // uses. Swapping these two calls would hand the search listener to a null field.
        initView();
        initListener();
        initBroadcastReceiver();
        // These three lookups only cache topics, agents and case labels in DataManager. None of
        // them overrides onError here, so a failure leaves the cache unchanged.
        getTopicList();
        getAgentList();
        getCaseLabelList();
        // Asked on every creation; DataManager decides whether a request is needed.
        DataManager.getInstance().checkAndRequestAutoStartPermission(this);
    }

    @Override
    protected void onDestroy() {
        // Both removals use the same field instances that were registered, so the managers can
        // match and drop them.
        super.onDestroy();
        removeBroadcastReceiver();
        removeListener();
    }

    @Override
    public void onBackPressed() {
        // Back presses are checked in order: an open loading dialog swallows the press, an open
        // search is cancelled, and otherwise leaving is confirmed.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            return;
        }
        // The search overlay counts as open when its container is VISIBLE; showSearchFragment and
        // hideSearchFragment toggle that visibility.
        if (findViewById(R.id.f_search_case).getVisibility() == View.VISIBLE) {
            searchCaseFragment.cancelSearch();
            return;
        }
        new ConfirmationDialog.Builder(CaseListActivity.this)
                .setTitle(getString(R.string.close_page))
                .setMessage(getString(R.string.confirmation_leave_page))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.tap_ok))
                .setRightButtonClickListener(view -> {
                    // The slide-down exit pairs with the slide-up entry used in Companion.start.
                    finish();
                    overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_down);
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reconnects the socket if needed before each list checks whether it must reload, so any
        // refresh runs against a live connection.
        Utils.checkAndConnectLorreVexSocket(instanceKey, this);
        for (CaseListFragment fragment : caseListFragments) {
            fragment.checkAndRefreshCaseListOnResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every returned result, including cancels, so the new-conversation button
        // works again once the channel picker closes.
        isPresenting = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.RequestCode.SELECT_CHANNEL:
                    // -1 stands for both a null intent and a missing extra, and in either case no
                    // conversation is started.
                    int channelIndex = null == data ? -1 : data.getIntExtra("kExtrasChannel", -1);
                    if (-1 != channelIndex) {
                        // The chosen channel index is passed on to StartNewConversationActivity
                        // together with this screen's instance key.
                        StartNewConversationActivity.Companion.start(CaseListActivity.this, this.instanceKey, channelIndex);
                    }
                    break;
                case Constants.RequestCode.CASE_FILTER:
                    // The filter result is passed to every fragment the manager holds, so
                    // whichever list opened the filter screen receives it.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    private void initView() {
        initFragments();
        // Clearing the window background removes a layer drawn beneath the full-screen layout.
        getWindow().setBackgroundDrawable(null);

        // Starts as away unless the extra is explicitly false. A missing intent or missing extra
        // both give away (paused styling).
        boolean isAway = null == getIntent() || getIntent().getBooleanExtra("kExtrasStartAsAway", true);

        if (isAway) {
            showClockPaused();
        }
        else {
            showClockStarted();
        }

        ((ImageView) findViewById(R.id.iv_button_stop)).setOnClickListener(view -> showStopClockInTimerDialog());

        // Example: clocked in at T, now T+600000 ms, paused for 120000 ms in total, gives (600000
        // - 120000) / 1000 = 480 seconds. A stored clock-in time of 0 gives 0.
        currentDuration = (0 != DataManager.getInstance().getClockInTime(instanceKey)) ? (
                ((System.currentTimeMillis() - DataManager.getInstance().getClockInTime(instanceKey)) - DataManager.getInstance()
                        .getClockInPauseDuration(instanceKey)) / 1000) : 0;

        ((ImageView) findViewById(R.id.iv_navigation)).setOnClickListener(view -> onBackPressed());

        // The new-message button goes through openChannelTypeListActivity, which first checks that
        // the clock is started.
        findViewById(R.id.cl_new_message).setOnClickListener(view -> openChannelTypeListActivity());
        ((ImageView) findViewById(R.id.iv_search_icon)).setOnClickListener(view -> showSearchFragment());
    }

    private void initFragments() {
        // Both lists are rebuilt from scratch, so the order of the add calls below fixes both the
        // page order and the message fan-out order.
        caseListTabFragments = new ArrayList<>();
        caseListFragments = new ArrayList<>();

        // The first page is a plain list. It is both a pager page and a message receiver, so it is
        // added to both lists.
        CaseListFragment botFragment = CaseListFragment.Companion.newInstance(instanceKey, 4);
        caseListTabFragments.add(botFragment);
        caseListFragments.add(botFragment);
        findViewById(R.id.ll_tab_bot).setOnClickListener(v -> {
            switchTab(currentTab, 0, true);
        });

        // The Me page is a container wrapping two lists. Only the container becomes a page; the
        // lists are read back from it at 191 and 192 so that they receive messages directly.
        CaseListFragment botListFragment = CaseListFragment.Companion.newInstance(instanceKey, 0);
        CaseListFragment meListFragment = CaseListFragment.Companion.newInstance(instanceKey, 1);
        CaseListTabMeFragment statusFragment = CaseListTabMeFragment.Companion.newInstance(instanceKey,
                botListFragment, meListFragment);
        caseListTabFragments.add(statusFragment);
        findViewById(R.id.ll_tab_me).setOnClickListener(v -> {
            switchTab(currentTab, 1, true);
        });
        caseListFragments.add(statusFragment.getUnassignedCaseListFragment());
        caseListFragments.add(statusFragment.getMyCaseListFragment());

        // When the Others tab is disabled, its tab view is hidden and no page is added, so the
        // Resolved page moves from index 3 to index 2.
        if (DataManager.getInstance().getShowOthersTab(instanceKey)) {
            CaseListFragment otherStatusFragment = CaseListFragment.Companion.newInstance(instanceKey, 2);
            caseListTabFragments.add(otherStatusFragment);
            findViewById(R.id.ll_tab_others).setOnClickListener(v -> {
                switchTab(currentTab, 2, true);
            });
            caseListFragments.add(otherStatusFragment);
        }
        else {
            findViewById(R.id.ll_tab_others).setVisibility(View.GONE);
        }

        if (DataManager.getInstance().getShowResolvedTab(instanceKey)) {
            CaseListFragment resolvedFragment = CaseListFragment.Companion.newInstance(instanceKey, 3);
            caseListTabFragments.add(resolvedFragment);
            findViewById(R.id.ll_tab_resolved).setOnClickListener(v -> {
                // Uses the last page index: 3 with Others shown, 2 without. Example: with Others
                // hidden the pages are bot, Me, Resolved, so the click targets 2.
                switchTab(currentTab, caseListTabFragments.size() - 1, true);
            });
            caseListFragments.add(resolvedFragment);
        }
        else {
            findViewById(R.id.ll_tab_resolved).setVisibility(View.GONE);
        }

        ((ViewPager) findViewById(R.id.vp_case_list)).setOffscreenPageLimit(caseListFragments.size() - 1);

        // The adapter receives caseListTabFragments, whose order sets the page indices that
        // switchTab maps back to tab views.
        pagerAdapter = new CaseListPagerAdapter(getSupportFragmentManager(), caseListTabFragments);
        ((ViewPager) findViewById(R.id.vp_case_list)).setAdapter(pagerAdapter);
        ((ViewPager) findViewById(R.id.vp_case_list)).setCurrentItem(1);

        ((ViewPager) findViewById(R.id.vp_case_list)).addOnPageChangeListener(pageChangeListener);

        // The search list is created with code 5 and is kept out of both lists, so it gets no
        // message fan-out from this activity.
        searchCaseFragment = CaseListFragment.Companion.newInstance(instanceKey, 5);
        // commit schedules the add rather than running it at once, so the fragment's views may not
        // exist yet when initFragments returns.
        getSupportFragmentManager().beginTransaction().add(io.lorrevex.onetalk.sistech.R.id.f_search_case, searchCaseFragment).commit();
    }

    private void initListener() {
        // Both listeners are removed in removeListener; registering the same field instances makes
        // that removal possible.
        TapCoreMessageManager.getInstance(instanceKey).addMessageListener(messageListener);
        TAPConnectionManager.getInstance(instanceKey).addSocketListener(socketListener);
        // Cancelling a search inside the fragment reports back here, which hides the overlay.
        searchCaseFragment.setSearchCaseListener(searchCaseListener);
    }

    /**
     * Passes incoming messages to every list. The boolean tells processNewMessage whether a
     * message is new (true) or an update (false).
     */
    private final TapCoreMessageListener messageListener = new TapCoreMessageListener() {
        @Override
        public void onReceiveNewMessage(TAPMessageModel message) {
            // Each callback posts to the UI thread before touching any fragment.
            runOnUiThread(() -> {
                for (CaseListFragment fragment : caseListFragments) {
                    fragment.processNewMessage(message, true);
                }
            });
        }
        
        @Override
        public void onReceiveUpdatedMessage(TAPMessageModel message) {
            runOnUiThread(() -> {
                for (CaseListFragment fragment : caseListFragments) {
                    fragment.processNewMessage(message, false);
                }
            });
        }
    };

    private void initBroadcastReceiver() {
        // Listens for exactly two actions; the registration is undone in onDestroy through
        // removeBroadcastReceiver.
        TAPBroadcastManager.register(
                this,
                broadcastReceiver,
                "kBroadcastActionResumeClock",
                "kBroadcastActionShowResolvedCaseList");
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a missing action is ignored.
            String action = null == intent ? null : intent.getAction();
            if (null == action) {
                return;
            }
            if (action.equals("kBroadcastActionResumeClock")) {
                // No dialog action sets pendingClockState on this path, so unless one is already
                // waiting, a failure is reported through the kBroadcastActionResumeClockFailed
                // broadcast instead of a dialog.
                DataManager.getInstance().resumeClock(CaseListActivity.this.instanceKey, clockInDataView);
            } else if (action.equals("kBroadcastActionShowResolvedCaseList")) {
                ((ViewPager) findViewById(R.id.vp_case_list)).setCurrentItem(3);
                // Cancels any search so the list is not hidden behind the search overlay.
                searchCaseFragment.cancelSearch();
            }
        }
    };

    private void removeBroadcastReceiver() {
        TAPBroadcastManager.unregister(this, broadcastReceiver);
    }

    private void removeListener() {
        TapCoreMessageManager.getInstance(instanceKey).removeMessageListener(messageListener);
        TAPConnectionManager.getInstance(instanceKey).removeSocketListener(socketListener);
    }

    private void getTopicList() {
        DataManager.getInstance().getTopicList(instanceKey, new TAPDefaultDataView<GetTopicListResponse>() {
            @Override
            public void onSuccess(GetTopicListResponse response) {
                if (null == response) {
                    return;
                }
                // Only the topics are kept; a null response leaves the saved list as it was.
                DataManager.getInstance().saveTopicList(instanceKey, response.getTopics());
            }
        });
    }

    private void getAgentList() {
        // The 0 argument is passed through unchanged to DataManager.
        DataManager.getInstance().getAgentList(instanceKey, 0, new TAPDefaultDataView<GetAgentListResponse>() {
            @Override
            public void onSuccess(GetAgentListResponse response) {
                if (null == response) {
                    return;
                }
                DataManager.getInstance().saveAgentList(instanceKey, response.getAgents());
            }
        });
    }

    private void getCaseLabelList() {
        // An empty string is passed as the label filter.
        DataManager.getInstance().getCaseLabelList(instanceKey, "", new TAPDefaultDataView<GetCaseLabelListResponse>() {
            @Override
            public void onSuccess(GetCaseLabelListResponse response) {
                if (null == response) {
                    return;
                }
                HashMap<String, CaseLabelModel> labelHashMap = new HashMap<>();
                // requireNonNull throws if the label list or any label id is null, which aborts
                // the save. Keys are decimal ids, so id 7 becomes "7". A duplicate id keeps the
                // last label.
                for (CaseLabelModel label : Objects.requireNonNull(response.getCaseLabels())) {
                    labelHashMap.put(String.valueOf(Objects.requireNonNull(label.getId()).intValue()), label);
                }
                DataManager.getInstance().saveCaseLabels(instanceKey, labelHashMap);
            }
        });
    }

    /**
     * On every socket connect, fetches the new and updated messages and hands them to
     * roomListDataView.
     */
    private final TAPSocketListener socketListener = new TAPSocketListener() {
        @Override
        public void onSocketConnected() {
            TAPDataManager.getInstance(instanceKey).getNewAndUpdatedMessage(roomListDataView);
        }
    };

    private final SearchCaseFragmentInterface searchCaseListener = new SearchCaseFragmentInterface() {
        @Override
        public void onCancelSearchButtonTapped() {
            hideSearchFragment();
        }
    };

    /**
     * For each fetched message: decrypt it, update the application's copy, convert it to an
     * entity, and post it to every list. After the loop, all entities are stored in one batch.
     */
    private final TAPDefaultDataView<TAPGetRoomListResponse> roomListDataView = new TAPDefaultDataView<TAPGetRoomListResponse>() {
        @Override
        public void onSuccess(TAPGetRoomListResponse response) {
            if (null == response) {
                return;
            }
            // Reverses the response list in place, so messages are processed and stored in the
            // opposite order to the response.
            Collections.reverse(response.getMessages());
            ArrayList<TAPMessageEntity> newMessages = new ArrayList<>();
            for (HashMap<String, Object> messageMap : response.getMessages()) {
                TAPMessageModel decryptedMessage = TAPEncryptorManager.getInstance().decryptMessage(messageMap);
                OneTalkApplication.Companion.updateMessage(instanceKey, decryptedMessage);
                TAPMessageEntity messageEntity = TAPMessageEntity.fromMessageModel(decryptedMessage);
                newMessages.add(messageEntity);
                // Each message posts its own UI task. The tasks run in posting order, so the lists
                // see messages in the reversed order.
                runOnUiThread(() -> {
                    for (CaseListFragment fragment : caseListFragments) {
                        fragment.processNewMessage(decryptedMessage, true);
                    }
                });
            }
            // One insert for the whole batch, made only after every message has been converted.
            TAPDataManager.getInstance(instanceKey).insertToDatabase(newMessages, false);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A swipe has already moved the pager, so shouldChangePager is false and only the tab
            // styling follows.
            switchTab(currentTab, position, false);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Restyles the tab bar from the old tab to the new one, and moves the pager only when
     * shouldChangePager is true. Any position with no matching tab returns before currentTab
     * changes.
     */
    private void switchTab(int oldPosition, int newPosition, boolean shouldChangePager) {
        if (oldPosition == newPosition) {
            return;
        }

        // Read on every switch. It decides whether position 2 means Others or Resolved.
        Boolean showOtherTab = DataManager.getInstance().getShowOthersTab(instanceKey);

        ImageView tabIconNew;
        ImageView tabIndicatorNew;
        TextView tabTextNew;
        // Maps a page index to its tab views. With Others hidden, index 2 maps to Resolved.
        if (newPosition == 0) {
            tabIconNew = findViewById(R.id.iv_tab_icon_bot);
            tabIndicatorNew = findViewById(R.id.iv_tab_bot_indicator);
            tabTextNew = findViewById(R.id.tv_tab_bot);
        } else if (newPosition == 1) {
            tabIconNew = findViewById(R.id.iv_tab_icon_me);
            tabIndicatorNew = findViewById(R.id.iv_tab_me_indicator);
            tabTextNew = findViewById(R.id.tv_tab_me);
        } else if (newPosition == 2 && showOtherTab) {
            tabIconNew = findViewById(R.id.iv_tab_icon_others);
            tabIndicatorNew = findViewById(R.id.iv_tab_others_indicator);
            tabTextNew = findViewById(R.id.tv_tab_others);
        } else if (newPosition == 3 || (newPosition == 2 && !showOtherTab)) {
            // Resolved tab takes position 2 when the others tab is hidden
            tabIconNew = findViewById(R.id.iv_tab_icon_resolved);
            tabIndicatorNew = findViewById(R.id.iv_tab_resolved_indicator);
            tabTextNew = findViewById(R.id.tv_tab_resolved);
        } else {
            // Leaves the current styling and currentTab unchanged when the index matches no tab.
            return;
        }

        ImageView tabIconOld;
        ImageView tabIndicatorOld;
        TextView tabTextOld;
        // The same mapping as above, applied to the tab being left.
        if (oldPosition == 0) {
            tabIconOld = findViewById(R.id.iv_tab_icon_bot);
            tabIndicatorOld = findViewById(R.id.iv_tab_bot_indicator);
            tabTextOld = findViewById(R.id.tv_tab_bot);
        } else if (oldPosition == 1) {
            tabIconOld = findViewById(R.id.iv_tab_icon_me);
            tabIndicatorOld = findViewById(R.id.iv_tab_me_indicator);
            tabTextOld = findViewById(R.id.tv_tab_me);
        } else if (oldPosition == 2 && showOtherTab) {
            tabIconOld = findViewById(R.id.iv_tab_icon_others);
            tabIndicatorOld = findViewById(R.id.iv_tab_others_indicator);
            tabTextOld = findViewById(R.id.tv_tab_others);
        } else if (oldPosition == 3 || (oldPosition == 2 && !showOtherTab)) {
            tabIconOld = findViewById(R.id.iv_tab_icon_resolved);
            tabIndicatorOld = findViewById(R.id.iv_tab_resolved_indicator);
            tabTextOld = findViewById(R.id.tv_tab_resolved);
        } else {
            return;
        }

        // currentTab changes before setCurrentItem. The onPageSelected that this triggers then
        // finds the old and new positions equal and returns, so the tab is not restyled twice.
        currentTab = newPosition;
        if (shouldChangePager) {
            ((ViewPager) findViewById(R.id.vp_case_list)).setCurrentItem(newPosition);
        }
        // The new tab gets the primary tint at full opacity; the old one is greyed to 40% opacity.
        ImageViewCompat.setImageTintList(tabIconNew, androidx.core.content.ContextCompat.getColorStateList(this, R.color.tapColorPrimary));
        tabIconNew.setAlpha((float) 1);
        ImageViewCompat.setImageTintList(tabIconOld, androidx.core.content.ContextCompat.getColorStateList(this, R.color.tapBlack19));
        tabIconOld.setAlpha((float) 0.4);
        tabTextNew.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.tapColorPrimary));
        tabTextOld.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.transparentBlack1940));
        // Example: old indicator at x=100, new at x=300, so the old one slides by 200 over 100 ms.
        float translationX = tabIndicatorNew.getX() - tabIndicatorOld.getX();
        // The old indicator slides over, then hands off to the new one: the new one becomes
        // visible, the old one is hidden and reset to its own slot.
        tabIndicatorOld.animate().translationXBy(translationX).setDuration(100).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(() -> {
            tabIndicatorNew.setVisibility(View.VISIBLE);
            tabIndicatorOld.setVisibility(View.INVISIBLE);
            tabIndicatorOld.setTranslationX(0);
            // Once the switch finishes, any case-selection menu left open on any list is closed.
            for (CaseListFragment fragment : caseListFragments) {
                fragment.hideCaseSelectionActionsMenu();
            }
        }).start();
    }

    private void showNewMessageGoOnlineDialog() {
        // Cleared at once, so the new-message button works again if the dialog is cancelled. A
        // later openChannelTypeListActivity call from the success path can then also pass its
        // guard.
        isPresenting = false;
        new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_go_online))
                .setMessage(getString(R.string.dialog_message_go_online))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.go_online))
                .setRightButtonBackgroundRes(R.drawable.bg_button_green_ripple)
                .setRightButtonClickListener(view -> {
                    // Both flags are set so a successful start in clockInDataView continues into
                    // openChannelTypeListActivity.
                    pendingClockState = "started";
                    isNewMessagePending = true;
                    DataManager.getInstance().resumeClock(instanceKey, clockInDataView);
                })
                .show();
    }

    private void showStopClockInTimerDialog() {
        new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_stop_timer))
                .setMessage(getString(R.string.dialog_message_stop_timer))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.stop))
                .setRightButtonDrawableRes(R.drawable.ic_stop)
                .setRightButtonBackgroundRes(R.drawable.bg_button_red_ripple)
                .setRightButtonClickListener(view -> {
                    // A successful response with state "off" closes this screen.
                    pendingClockState = "off";
                    DataManager.getInstance().clockOut(instanceKey, clockInDataView);
                })
                .show();
    }

    private void showPauseClockInTimerDialog() {
        new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_pause_timer))
                .setMessage(getString(R.string.dialog_message_pause_timer))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.pause))
                .setRightButtonDrawableRes(R.drawable.ic_pause)
                .setRightButtonBackgroundRes(R.drawable.bg_button_yellow_ripple)
                .setRightButtonClickListener(view -> {
                    // On success, clockInDataView restyles the status bar through showClockPaused.
                    pendingClockState = "paused";
                    DataManager.getInstance().pauseClock(instanceKey, clockInDataView);
                })
                .show();
    }

    private void showResumeClockInTimerDialog() {
        new ConfirmationDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_resume_timer))
                .setMessage(getString(R.string.dialog_message_resume_timer))
                .setLeftButtonText(getString(R.string.tap_cancel))
                .setRightButtonText(getString(R.string.resume))
                .setRightButtonDrawableRes(R.drawable.ic_play)
                .setRightButtonBackgroundRes(R.drawable.bg_button_green_ripple)
                .setRightButtonClickListener(view -> {
                    // Same resume call as the go-online dialog, but it leaves isNewMessagePending
                    // false, so success only restyles the bar.
                    pendingClockState = "started";
                    DataManager.getInstance().resumeClock(instanceKey, clockInDataView);
                })
                .show();
    }

    private void showClockStarted() {
        // Green status styling. The single play button is turned into a pause button that opens
        // the pause dialog.
        findViewById(R.id.v_clock_in_status).setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.color.tapVibrantGreen));
        ((TextView) findViewById(R.id.tv_clock_in_status)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.tapVibrantGreen));
        ((TextView) findViewById(R.id.tv_clock_in_status)).setText(getString(R.string.started));
        ((ImageView) findViewById(R.id.iv_button_play)).setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_button_yellow_ripple));
        ((ImageView) findViewById(R.id.iv_button_play)).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_pause));
        ((ImageView) findViewById(R.id.iv_button_play)).setOnClickListener(view -> showPauseClockInTimerDialog());
    }

    private void showClockPaused() {
        // Amber status styling. The same button is turned back into a play button that opens the
        // resume dialog.
        findViewById(R.id.v_clock_in_status).setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.color.tapButterscotch));
        ((TextView) findViewById(R.id.tv_clock_in_status)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.tapButterscotch));
        ((TextView) findViewById(R.id.tv_clock_in_status)).setText(getString(R.string.away));
        ((ImageView) findViewById(R.id.iv_button_play)).setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_button_green_ripple));
        ((ImageView) findViewById(R.id.iv_button_play)).setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_play));
        ((ImageView) findViewById(R.id.iv_button_play)).setOnClickListener(view -> showResumeClockInTimerDialog());
    }

    private void showSearchFragment() {
        findViewById(R.id.f_search_case).setVisibility(View.VISIBLE);
        // The search field is looked up inside the container so the keyboard can be attached to
        // it.
        EditText etSearch = ((FragmentContainerView) findViewById(R.id.f_search_case)).findViewById(R.id.et_search);
        TAPUtils.showKeyboard(this, etSearch);
    }

    private void hideSearchFragment() {
        // Hides the overlay and closes the keyboard. onBackPressed tests this visibility to decide
        // whether a search is open.
        findViewById(R.id.f_search_case).setVisibility(View.GONE);
        EditText etSearch = ((FragmentContainerView) findViewById(R.id.f_search_case)).findViewById(R.id.et_search);
        TAPUtils.dismissKeyboard(this, etSearch);
    }

    /**
     * Shared by every clock call: pause, resume and clock-out from dialogs, and resume from the
     * broadcast receiver. pendingClockState tells the error path which of them failed.
     */
    private final TAPDefaultDataView<ClockStatusResponse> clockInDataView = new TAPDefaultDataView<ClockStatusResponse>() {
        @Override
        public void onSuccess(ClockStatusResponse response) {
            // A null response or an explicit false success is ignored without clearing the pending
            // flags. A null success value still proceeds.
            if (null == response || Boolean.FALSE.equals(response.getSuccess())) {
                return;
            }

            // The saved state is what openChannelTypeListActivity later checks against "started".
            DataManager.getInstance().saveClockInState(instanceKey, response.getClockState());

            if ("started".equals(response.getClockState())) {
                // Other listeners are told the clock resumed before this screen restyles itself.
                Intent intent = new Intent("kBroadcastActionClockResumed");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CaseListActivity.this).sendBroadcast(intent);

                CaseListActivity.this.showClockStarted();
                // True only after the go-online dialog, so the interrupted new-message flow picks
                // up where it stopped.
                if (isNewMessagePending) {
                    CaseListActivity.this.openChannelTypeListActivity();
                }
            }
            else if ("paused".equals(response.getClockState())) {
                CaseListActivity.this.showClockPaused();
            }
            else if ("off".equals(response.getClockState())) {
                // A clock-out closes the screen with the same slide-down used on back navigation.
                finish();
                overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_down);
            }
            // Cleared after any successful response, including a state none of the branches above
            // match.
            pendingClockState = "";
            isNewMessagePending = false;
        }

        @Override
        public void onError(String errorMessage) {
            // When offline, the server's text is replaced with the no-connection message.
            if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(CaseListActivity.this)) {
                errorMessage = getString(R.string.error_no_internet_connection);
            }

            String title;
            switch (pendingClockState) {
                case "started":
                    title = getString(R.string.error_unable_to_resume_timer);
                    break;
                case "paused":
                    title = getString(R.string.error_unable_to_pause_timer);
                    break;
                case "off":
                    title = getString(R.string.error_unable_to_stop_timer);
                    break;
                // No dialog action was pending, so the failure came from a broadcast-driven
                // resume. It is sent back as a broadcast carrying the message, and the flags are
                // left as they are.
                default:
                    Intent intent = new Intent("kBroadcastActionResumeClockFailed");
                    intent.putExtra("kTAPExtraMessage", errorMessage);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(CaseListActivity.this).sendBroadcast(intent);
                    return;
            }
            // Cleared before the dialog is shown, so a new action can start while the error is on
            // screen.
            pendingClockState = "";
            isNewMessagePending = false;

            new InfoDialog.Builder(CaseListActivity.this)
                    .setTitle(title)
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(errorMessage)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }

        @Override
        public void onError(TAPErrorModel error) {
            // The error model's message is passed on. It is replaced only when offline.
            onError(error.getMessage());
        }
    };

    /**
     * Guarded by isPresenting: a second call is ignored until onActivityResult or
     * showNewMessageGoOnlineDialog clears the flag. If the saved clock state is not "started", the
     * go-online dialog is shown instead of the channel list.
     */
    public final void openChannelTypeListActivity() {
        if (isPresenting) {
            return;
        }
        isPresenting = true;

        if (!"started".equals(DataManager.getInstance().getClockInState(instanceKey))) {
            showNewMessageGoOnlineDialog();
        }
        else {
            ChannelListActivity.Companion.start(this, instanceKey);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The instance key and away flag go into the intent. initView reads the away flag, and the
         * slide-up entry pairs with the slide-down on exit.
         */
        public final void start(Activity activity, String instanceKey, boolean isAway) {
            Intent intent = new Intent(activity, CaseListActivity.class);
            intent.putExtra("kTAPExtraInstanceKey", instanceKey);
            intent.putExtra("kExtrasStartAsAway", isAway);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.tap_slide_up, R.anim.tap_stay);
        }

        /**
         * The marker is ignored; this simply delegates to the private constructor, and the static
         * field is built through it with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
