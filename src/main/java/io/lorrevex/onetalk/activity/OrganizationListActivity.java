/*
 * Shows the signed-in account and the stored organizations in a pull-to-refresh list, and turns a
 * tap on an organization into a chain of network calls that ends in that organization's case list
 * or clock-in screen. A tap stores the selection in the view model and, unless that organization
 * is already authenticated, fetches its project configs, then a chat auth ticket, then
 * authenticates the chat instance. AuthenticateTicketListener then starts the agent-detail fetch,
 * and its clock state decides which screen opens. Any callback whose error code contains 401
 * refreshes the access token through RefreshAccessTokenDataView and reruns its own step through
 * one of the function-reference classes. The view model holds the selection, each organization's
 * authentication state and the pending organization id that links authentication success to the
 * agent-detail fetch.
 */
package io.lorrevex.onetalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;

import org.jetbrains.annotations.NotNull;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.OrganizationListAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.OrganizationListInterface;
import io.lorrevex.onetalk.model.AccountModel;
import io.lorrevex.onetalk.model.MembershipModel;
import io.lorrevex.onetalk.model.OrganizationListModel;
import io.lorrevex.onetalk.model.OrganizationModel;
import io.lorrevex.onetalk.model.response.GetAgentDetailResponse;
import io.lorrevex.onetalk.model.response.GetOrganizationListResponse;
import io.lorrevex.onetalk.model.response.GetProjectConfigsResponse;
import io.lorrevex.onetalk.model.response.RequestTicketResponse;
import io.lorrevex.onetalk.viewmodel.OrganizationListViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Extends TAPBaseActivity, whose instanceKey is used for every network-state check below.
 */
public final class OrganizationListActivity extends TAPBaseActivity {

    /**
     * Package-private so AuthenticateTicketListener can read and update authentication state and
     * the pending organization after the chat login finishes.
     */
    OrganizationListViewModel vm;
    /**
     * Replaced by a new adapter each time initOrganizations runs, so the tap handler always
     * updates the current one.
     */
    private OrganizationListAdapter adapter;
    /**
     * Shared by all data views: the project-config and agent-detail loaders create it, and their
     * success and error paths dismiss it; onBackPressed and onDestroy also read it.
     */
    private LoadingDialog.Builder loadingDialog;

    /**
     * Row taps from the adapter: the profile row opens account settings, and an organization row
     * starts the selection and authentication flow.
     */
    private final OrganizationListInterface organizationListListener = new OrganizationListInterface() {
        @Override
        public void onAccountProfileTapped(int position, AccountModel account) {
            AccountSettingsActivity.Companion.start(OrganizationListActivity.this);
        }

        @Override
        public void onOrganizationTapped(int position, OrganizationModel organization) {
            // The selection is read back from the view model and handed to the adapter only when
            // non-null, so the highlighted row follows what the view model actually holds.
            vm.setSelectedOrganization(organization);
            OrganizationModel selectedOrganization = vm.getSelectedOrganization();
            if (null != selectedOrganization) {
                adapter.setSelectedOrganization(selectedOrganization);
            }
            RecyclerView rvOrganizationList = findViewById(R.id.rv_organization_list);
            // Posted to the list's queue so the full rebind runs after the current click handling
            // rather than inside it.
            rvOrganizationList.post(() -> adapter.notifyDataSetChanged());

            // Validate authentication before entering organization
            validateAuthenticationAndGetAgentDetail();
        }
    };

    /**
     * First step for an organization that is not yet authenticated: stores inbox settings and chat
     * credentials, then asks for a ticket.
     */
    private final TAPDefaultDataView<GetProjectConfigsResponse> projectConfigsDataView = new TAPDefaultDataView<GetProjectConfigsResponse>() {
        @Override
        public void startLoading(String tag) {
            // Builds a fresh dialog unless one held in loadingDialog is still showing, which is
            // then reused.
            if (null == loadingDialog || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog.Builder(OrganizationListActivity.this)
                        .setTitle(getString(R.string.tap_loading));
                loadingDialog.show();
            }
        }

        @Override
        public void onSuccess(GetProjectConfigsResponse response, String organizationID) {
            // Missing inbox flags fall back to defaults: others tab shown, resolved tab shown,
            // reply on away denied and handover allowed; each is stored under the organization id
            // passed back with the response.
            DataManager.getInstance().saveShowOthersTab(organizationID,
                    null != response && null != response.getInboxConfigs() && null != response.getInboxConfigs().getShowTabOthers() ?
                            response.getInboxConfigs().getShowTabOthers() : true);
            DataManager.getInstance().saveShowResolvedTab(organizationID,
                    null != response && null != response.getInboxConfigs() && null != response.getInboxConfigs().getShowTabClosed() ?
                    response.getInboxConfigs().getShowTabClosed() : true);
            DataManager.getInstance().saveAllowReplyOnAway(organizationID,
                    null != response && null != response.getInboxConfigs() && null != response.getInboxConfigs().getAllowReplyOnAway() ?
                            response.getInboxConfigs().getAllowReplyOnAway() : false);
            DataManager.getInstance().saveAllowHandoverCase(organizationID,
                    null != response && null != response.getInboxConfigs() && null != response.getInboxConfigs().getAllowHandoverCase() ?
                            response.getInboxConfigs().getAllowHandoverCase() : true);
            // The need-reply indicator is written only when present, so an absent value leaves
            // whatever was stored before.
            if (null != response && null != response.getNeedReplyIndicator()) {
                DataManager.getInstance().saveNeedReplyIndicator(organizationID, response.getNeedReplyIndicator());
            }

            // If any one of the API URL, app key id or app key secret is null or empty, the whole
            // step fails. For example, a URL and key id with an empty secret takes the error path,
            // and no ticket is requested.
            if (null == response || null == response.getLorreVexProjectConfigs() ||
                    (
                            null == response.getLorreVexProjectConfigs().getApiURL() ||
                                    response.getLorreVexProjectConfigs().getApiURL().isEmpty() ||
                                    null == response.getLorreVexProjectConfigs().getAppKeyID() ||
                                    response.getLorreVexProjectConfigs().getAppKeyID().isEmpty() ||
                                    null == response.getLorreVexProjectConfigs().getAppKeySecret() ||
                                    response.getLorreVexProjectConfigs().getAppKeySecret().isEmpty()
                    )
            ) {
                String errorMessage = "Obtained chat configurations are empty";
                onError(errorMessage, organizationID);
            } else {
                // Update organization ID
                if (null != vm.getSelectedOrganization()) {
                    // The selected organization takes the id passed back by the callback, and
                    // requestLorreVexAuthTicket then uses that id for its lookup.
                    vm.getSelectedOrganization().setId(organizationID);
                }

                // Save chat configs
                DataManager.getInstance().saveLorreVexApiUrl(organizationID,
                        null != response ? response.getLorreVexProjectConfigs().getApiURL() : null);
                DataManager.getInstance().saveLorreVexAppKeyID(organizationID,
                        null != response ? response.getLorreVexProjectConfigs().getAppKeyID() : null);
                DataManager.getInstance().saveLorreVexAppKeySecret(organizationID,
                        null != response ? response.getLorreVexProjectConfigs().getAppKeySecret() : null);

                // Get LorreVex auth ticket
                requestLorreVexAuthTicket();
            }
        }

        @Override
        public void onError(TAPErrorModel error, String organizationID) {
            // A 401 refreshes the access token and reruns the whole validation rather than only
            // the config fetch; the error dialog is skipped on that path.
            if (!checkAndHandleRefreshAccessToken(error, new ValidateAuthenticationFunction(OrganizationListActivity.this))) {
                onError(null != error ? error.getMessage() : null, organizationID);
            }
        }

        @Override
        public void onError(String errorMessage, String organizationID) {
            // Marking the organization as failed makes the next tap start over from the project
            // configs.
            vm.setOrganizationAuthenticationState(organizationID, vm.AUTHENTICATE_FAILED);

            loadingDialog.dismiss();
            String errorMsg;
            // Being offline takes priority over the server message when choosing the dialog text.
            if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(OrganizationListActivity.this)) {
                errorMsg = getString(R.string.error_no_internet_connection);
            } else {
                errorMsg = String.format("Unable to obtain chat configurations, cause:\n%s", errorMessage);
            }
            new InfoDialog.Builder(OrganizationListActivity.this)
                    .setTitle(getString(R.string.error_unable_to_continue))
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(errorMsg)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }
    };

    /**
     * Second step: turns a ticket into an authenticated chat instance for the organization.
     */
    private final TAPDefaultDataView<RequestTicketResponse> authTicketDataView = new TAPDefaultDataView<RequestTicketResponse>() {
        @Override
        public void onSuccess(RequestTicketResponse response, String organizationID) {
            // An empty ticket string is treated the same as a missing one and reported as an
            // error.
            if (null == response || null == response.getTicket() || response.getTicket().isEmpty()) {
                String errorMessage = "Received ticket is empty.";
                onError(errorMessage, organizationID);
            } else {
                // Init LorreVex instance for selected organization
                OneTalkApplication.Companion.initLorreVexInstance(organizationID);

                // Authenticate with ticket
                LorreVex.authenticateWithAuthTicket(
                        organizationID,
                        null != response ? response.getTicket() : null,
                        true,
                        new AuthenticateTicketListener(OrganizationListActivity.this, organizationID));
            }
        }

        @Override
        public void onError(TAPErrorModel error, String organizationID) {
            // On a 401 only the ticket request is retried after the refresh, because the chat
            // configs were already saved by the previous step.
            if (!checkAndHandleRefreshAccessToken(error, new RequestTicketRetryFunction(OrganizationListActivity.this))) {
                onError(null != error ? error.getMessage() : null, organizationID);
            }
        }

        @Override
        public void onError(String errorMessage, String organizationID) {
            // Failure is recorded before the dialog so that a later tap restarts authentication
            // from the configs.
            vm.setOrganizationAuthenticationState(organizationID, vm.AUTHENTICATE_FAILED);

            String errorMsg;
            if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(OrganizationListActivity.this)) {
                errorMsg = getString(R.string.error_no_internet_connection);
            } else {
                errorMsg = String.format("Unable to authenticate chat session, cause:\n%s", errorMessage);
            }
            loadingDialog.dismiss();
            new InfoDialog.Builder(OrganizationListActivity.this)
                    .setTitle(getString(R.string.error_unable_to_continue))
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(errorMsg)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }
    };

    /**
     * Final step: stores agent and clock data, then opens the screen that matches the clock state.
     */
    private final TAPDefaultDataView<GetAgentDetailResponse> agentDetailDataView = new TAPDefaultDataView<GetAgentDetailResponse>() {
        @Override
        public void startLoading(String tag) {
            // A new dialog is built when none has been created yet or the existing one is hidden;
            // one still open from the authentication chain is reused.
            if (null == loadingDialog || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog.Builder(OrganizationListActivity.this)
                        .setTitle(getString(R.string.tap_loading));
                loadingDialog.show();
            }
        }

        @Override
        public void onSuccess(GetAgentDetailResponse response, String organizationID) {
            // Obtained agent details and status
            DataManager.getInstance().saveActiveAgent(organizationID, null != response ?
                    response.getAgent() : null);
            DataManager.getInstance().saveAssignedTopicList(organizationID, null != response ?
                    response.getTopics() : null);
            DataManager.getInstance().saveClockInTime(organizationID,
                    null != response && null != response.getClock() ?
                            response.getClock().getClockInTime() : null);
            DataManager.getInstance().saveClockInState(organizationID,
                    null != response && null != response.getClock() ?
                            response.getClock().getClockState() : null);
            // Pause duration is the time since clock-in minus the reported working duration, which
            // is scaled by 1000 to match the millisecond clock. For example, now 5,000,000 with
            // clock-in 1,000,000 and duration 3,000 gives 5,000,000 − 1,000,000 − 3,000,000 =
            // 1,000,000. A null or zero clock-in time or duration stores 0.
            DataManager.getInstance().saveClockInPauseDuration(
                    organizationID,
                    null != response && null != response.getClock() && null != response.getClock().getClockInTime() && null != response.getClock().getClockInDuration() &&
                    !(0 == response.getClock().getClockInTime() || 0 == response.getClock().getClockInDuration()) ?
                    System.currentTimeMillis() - response.getClock().getClockInTime() - response.getClock().getClockInDuration() * 1000 : 0L
            );
            if (null != response && null != response.getClock() && null != response.getClock().getClockState()) {
                // Started opens the case list unpaused, paused opens it paused, and off opens
                // clock-in. Any other state opens no screen, but the organization is still saved
                // as active and connected.
                switch (response.getClock().getClockState()) {
                    case "started":
                        CaseListActivity.Companion.start(OrganizationListActivity.this, organizationID, false);
                        break;
                    case "paused":
                        CaseListActivity.Companion.start(OrganizationListActivity.this, organizationID, true);
                        break;
                    case "off":
                        ClockInActivity.Companion.start(OrganizationListActivity.this, organizationID);
                        break;
                }
            }
            loadingDialog.dismiss();

            // The active organization is set before connecting; onResume disconnects it again when
            // the user comes back to this list.
            DataManager.getInstance().setActiveOrganizationId(organizationID);
            LorreVex.connect(organizationID, new AgentDetailConnectListener());
        }

        @Override
        public void onError(TAPErrorModel error, String organizationID) {
            // A 401 reruns getAgentDetails after the token refresh.
            if (!checkAndHandleRefreshAccessToken(error, new GetAgentDetailsFunction(OrganizationListActivity.this))) {
                onError(null != error ? error.getMessage() : null, organizationID);
            }
        }

        @Override
        public void onError(String errorMessage, String organizationID) {
            // Unlike the two earlier error paths, this one leaves the authentication state
            // unchanged, so a retry tap goes straight to agent details.
            loadingDialog.dismiss();
            String errorMsg;
            if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(OrganizationListActivity.this)) {
                errorMsg = getString(R.string.error_no_internet_connection);
            } else {
                errorMsg = String.format("Unable to obtain agent details, cause:\n%s", errorMessage);
            }
            new InfoDialog.Builder(OrganizationListActivity.this)
                    .setTitle(getString(R.string.error_unable_to_continue))
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(errorMsg)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }
    };

    /**
     * Loads the organization list from the server for pull-to-refresh.
     */
    private final TAPDefaultDataView<GetOrganizationListResponse> organizationListDataView = new TAPDefaultDataView<GetOrganizationListResponse>() {
        @Override
        public void endLoading() {
            // Stops the pull-to-refresh spinner once the request finishes.
            SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onSuccess(GetOrganizationListResponse response) {
            // A null response is ignored, and the list keeps its current rows.
            if (null == response) {
                return;
            }

            ArrayList<OrganizationModel> organizations = new ArrayList<>();
            // Organizations are taken from the memberships in server order. They are saved before
            // initOrganizations runs, because it reads them back from DataManager to rebuild the
            // rows.
            for (MembershipModel membership : response.getMemberships()) {
                organizations.add(membership.getOrganization());
            }

            DataManager.getInstance().saveOrganizations(organizations);
            initOrganizations();
        }

        @Override
        public void onError(TAPErrorModel error) {
            // A 401 refreshes the token and then reloads the list.
            if (!checkAndHandleRefreshAccessToken(error, new GetOrganizationListFunction(OrganizationListActivity.this))) {
                onError(null != error ? error.getMessage() : null);
            }
        }

        @Override
        public void onError(String errorMessage) {
            endLoading();
            String errorMsg;
            if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(OrganizationListActivity.this)) {
                errorMsg = getString(R.string.error_no_internet_connection);
            } else {
                errorMsg = String.format("Unable to reload organizations, cause:\n%s", errorMessage);
            }
            new InfoDialog.Builder(OrganizationListActivity.this)
                    .setTitle(getString(R.string.error_failed_to_refresh_organizations))
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(errorMsg)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }
    };

    /**
     * Treats any error whose code contains 401, such as 401 or 40101, as an expired access token.
     * It starts a refresh that reruns function on success and returns true, so the caller shows no
     * error dialog; a null error or null code returns false.
     */
    private boolean checkAndHandleRefreshAccessToken(TAPErrorModel error, Function0<Unit> function) {
        boolean refreshTokenNeeded = null != error && null != error.getCode() && error.getCode().contains("401");
        if (refreshTokenNeeded) {
            refreshAccessToken(function);
        }
        return refreshTokenNeeded;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a loading dialog is showing, so the user cannot leave partway
        // through the authentication chain.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_list);
        // The layout is set above and the view model created here before initView, because
        // initOrganizations finds views and fills view-model lists.
        initViewModel();
        initView();
        Utils.checkAndRequestNotificationPermission(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still open so it is not left attached to the destroyed
        // activity.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disconnect LorreVex from all organizations on return to organization list
        List<OrganizationModel> orgs = DataManager.getInstance().getOrganizations();
        // Covers every stored organization, not only the selected one; organizations that are not
        // connected are skipped.
        for (OrganizationModel org : orgs) {
            if (LorreVex.isConnected(org.getId())) {
                LorreVex.disconnect(org.getId());
            }
        }
    }

    private void initViewModel() {
        // Obtained through ViewModelProvider, so the same view model, with its selection and
        // authentication states, survives configuration changes.
        vm = new ViewModelProvider(this, new OrganizationListViewModel.OrganizationListViewModelFactory(getApplication()))
                .get(OrganizationListViewModel.class);
    }

    private void initView() {
        Window window = getWindow();
        if (null != window) {
            // Clears the window's background drawable; this is skipped when the activity has no
            // window.
            window.setBackgroundDrawable(null);
        }
        initOrganizations();

        // Show session expired dialog
        if (getIntent().getBooleanExtra("kExtrasTokenExpired", false)) {
            // The extra is set only by Companion.start with tokenExpired true.
            new InfoDialog.Builder(this)
                    .setTitle(getString(R.string.error_chat_session_expired_title))
                    .setTitleColorRes(R.color.tapColorTextDark)
                    .setMessage(getString(R.string.error_chat_session_expired_message))
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        // Pulling to refresh reloads organizations from the server, and the result rebuilds the
        // list through organizationListDataView.
        swipeRefreshLayout.setOnRefreshListener(this::getOrganizationList);
    }

    private void initOrganizations() {
        // Rows are rebuilt from scratch: row 0 is the active user's profile, row 1 is a model
        // built with no arguments, and each stored organization follows. With three organizations
        // the list therefore holds five rows.
        vm.getOrganizationLists().clear();
        vm.getOrganizationLists().add(new OrganizationListModel(DataManager.getInstance().getActiveUser()));
        vm.getOrganizationLists().add(new OrganizationListModel());

        for (OrganizationModel organization : DataManager.getInstance().getOrganizations()) {
            // The id-keyed map is filled here for the lookup in requestLorreVexAuthTicket; this
            // loop only adds or replaces entries.
            vm.getOrganizations().put(organization.getId(), organization);
            vm.getOrganizationLists().add(new OrganizationListModel(organization));
        }
        // A new adapter is built with the current selection so the highlighted organization
        // survives a refresh.
        adapter = new OrganizationListAdapter(
                vm.getOrganizationLists(),
                Glide.with(this),
                organizationListListener,
                vm.getSelectedOrganization());
        RecyclerView rvOrganizationList = findViewById(R.id.rv_organization_list);
        rvOrganizationList.setAdapter(adapter);
        rvOrganizationList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
                // An IndexOutOfBoundsException thrown during layout is caught and its stack trace
                // printed, so the activity does not crash.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshAccessToken(Function0<Unit> function) {
        // The function passed in runs only if the refresh succeeds; a failed refresh sends the
        // user to the login screen instead.
        DataManager.getInstance().refreshAccessToken(new RefreshAccessTokenDataView(function, OrganizationListActivity.this));
    }

    /**
     * Package-private so GetOrganizationListFunction can call it again after a token refresh.
     */
    final void getOrganizationList() {
        DataManager.getInstance().getOrganizationList(organizationListDataView);
    }

    final void getAgentDetails() {
        // Clearing the pending action first means a later authentication success for this
        // organization does not fetch agent details a second time.
        vm.setPendingOrganizationAction("");
        DataManager.getInstance().getAgentDetailAndStatus(
                vm.getSelectedOrganization().getId(),
                vm.getSelectedOrganization().getCreatedTime(),
                agentDetailDataView);
    }

    final void requestLorreVexAuthTicket() {
        // The creation time comes from the id-keyed map filled by initOrganizations; if the
        // selected id is not in it, null is sent.
        OrganizationModel organization = vm.getOrganizations().get(vm.getSelectedOrganization().getId());
        DataManager.getInstance().requestLorreVexAuthTicket(
                vm.getSelectedOrganization().getId(),
                null != organization ? organization.getCreatedTime() : null,
                authTicketDataView);
    }

    final void validateAuthenticationAndGetAgentDetail() {
        // A null selection looks up the state for a null id.
        Integer selectedOrganizationAuthenticationState = vm.getOrganizationAuthenticationState(
                null != vm.getSelectedOrganization() ? vm.getSelectedOrganization().getId() : null);

        // Request authentication
        if (null != selectedOrganizationAuthenticationState &&
                (selectedOrganizationAuthenticationState == vm.AUTHENTICATE_FAILED ||
                selectedOrganizationAuthenticationState == vm.AUTHENTICATE_PENDING)) {
            // Records which organization is waiting, so AuthenticateTicketListener can continue to
            // agent details once the chat login succeeds.
            vm.setPendingOrganizationAction(vm.getSelectedOrganization().getId());
            DataManager.getInstance().getProjectConfigs(
                    vm.getSelectedOrganization().getId(),
                    vm.getSelectedOrganization().getCreatedTime(),
                    projectConfigsDataView);
        }
        // Already authenticated, get agent details
        else if (null != selectedOrganizationAuthenticationState &&
                selectedOrganizationAuthenticationState == vm.AUTHENTICATE_SUCCESS) {
            // An already authenticated organization skips straight to agent details; a null state
            // or any other value does nothing.
            getAgentDetails();
        }
    }

    /**
     * Single static instance that holds the start helpers.
     */
    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        /**
         * The constructor that takes a marker delegates to the private one; the static field
         * passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(
                @NotNull Context context
        ) {
            // A normal start, with no task flags and no expiry dialog.
            this.start(context, false);
        }

        public final void start(@NotNull Context context, boolean tokenExpired) {
            Intent intent = new Intent(context, OrganizationListActivity.class);
            if (tokenExpired) {
                // On token expiry the activity starts in a fresh task with all earlier activities
                // cleared, and the extra makes initView show the session-expired dialog.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("kExtrasTokenExpired", true);
            }
            context.startActivity(intent);
        }
    }
}
