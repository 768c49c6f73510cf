/*
 * Serves as a startup screen. If an access token is stored, it loads the user's organizations and
 * may also load a case to open in chat; if not, it sends the user to login. onCreate starts the
 * organization list request and the case detail request together. Two fields coordinate them:
 * pendingChatRoomCaseDetails holds case details that arrive first, and isOrganizationListOpen
 * records that the organization list arrived first. A 401 error on the organization list starts a
 * token refresh, which saves new credentials and repeats the request with the same callback, or
 * falls back to login if it fails.
 */
package io.lorrevex.onetalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.api.ApiManager;
import io.lorrevex.onetalk.dialog.ErrorDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.MembershipModel;
import io.lorrevex.onetalk.model.OrganizationModel;
import io.lorrevex.onetalk.model.TopicModel;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.GetOrganizationListResponse;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class MainActivity extends TAPBaseActivity {

    public static final Companion Companion = new Companion();
    /**
     * Set only when case details arrive before the organization list. The organization list
     * callback reads it to open the chat.
     */
    private CaseModel pendingChatRoomCaseDetails;
    /**
     * Zero means no case was requested. Case details are fetched only when this is nonzero and
     * room is also set.
     */
    private int caseID;
    private TAPRoomModel room;
    /**
     * Set to true when the organization list succeeds before case details. It tells the case
     * detail callback to start the chat itself instead of storing the case.
     */
    private boolean isOrganizationListOpen;
    private LoadingDialog.Builder loadingDialog;
    /**
     * Shared by the first request, retries from the error dialog and the repeat after a token
     * refresh, so one set of handlers decides where the user goes next on each of these paths.
     */
    private final TAPDefaultDataView<GetOrganizationListResponse> organizationListDataView = new TAPDefaultDataView<GetOrganizationListResponse>() {
        public void startLoading() {
            MainActivity.this.loadingDialog.show();
        }

        public void endLoading() {
            MainActivity.this.loadingDialog.dismiss();
        }

        public void onSuccess(GetOrganizationListResponse response) {
            if (response != null) {
                ArrayList<OrganizationModel> organizations = new ArrayList<>();
                // Flattens memberships into their organizations, in the same order, before they
                // are saved.
                Iterator<MembershipModel> membershipIterator = response.getMemberships().iterator();

                while(membershipIterator.hasNext()) {
                    MembershipModel membership = membershipIterator.next();
                    organizations.add(membership.getOrganization());
                }

                DataManager.getInstance().saveOrganizations(organizations);
                // The organization list screen is launched before any chat, so a chat started next
                // is launched after it.
                OrganizationListActivity.Companion.start(MainActivity.this);
                if (MainActivity.this.pendingChatRoomCaseDetails != null) {
                    ChatActivity.start(MainActivity.this, MainActivity.this.instanceKey, MainActivity.this.room, MainActivity.this.pendingChatRoomCaseDetails);
                } else if (MainActivity.this.caseID != 0 && MainActivity.this.room != null) {
                    // Case details are still loading; they will open the chat once received
                    MainActivity.this.isOrganizationListOpen = true;
                }

                // Reached after every non-null response, whichever branch above ran.
                MainActivity.this.finish();
            } else {
                // A null response is handled as a failure with the general error message.
                this.onError(MainActivity.this.getString(R.string.tap_error_message_general));
            }

        }

        public void onError(TAPErrorModel error) {
            // For a 401 error a token refresh has been started and no dialog is shown here. The
            // refresh repeats this request on success.
            if (!MainActivity.this.checkAndHandleRefreshAccessToken(error)) {
                String errorMessage;
                if (error == null) {
                    errorMessage = null;
                } else {
                    errorMessage = error.getMessage();
                }

                this.onError(errorMessage);
            }

        }

        public void onError(String errorMessage) {
            // Loading ends before the dialog appears. The dialog is not cancelable, which leaves
            // the retry button as its action.
            this.endLoading();
            // Captured so the click listener can pass this same data view back into the retry
            // request.
            final TAPDefaultDataView<GetOrganizationListResponse> dataView = this;
            (new ErrorDialog.Builder(MainActivity.this)).setCancelable(false).setTitle(MainActivity.this.getString(R.string.failed_to_start)).setRetryButtonText(MainActivity.this.getString(R.string.try_again)).setErrorImageRes(R.drawable.ic_failed_circle).setRetryButtonClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    DataManager.getInstance().getOrganizationList(dataView);
                }
            }).show();
        }
    };

    private final void checkAndGetCaseDetails() {
        // A case is looked up only when the intent carried both a nonzero case ID and a room.
        if (this.caseID != 0 && this.room != null) {
            DataManager.getInstance().getCaseDetails(this.instanceKey, this.caseID, new TAPDefaultDataView<GetCaseDetailResponse>() {
                public void onSuccess(GetCaseDetailResponse response) {
                    if ((response == null ? null : response.getCaseDetail()) != null) {
                        Iterator<TopicModel> topicList = DataManager.getInstance().getAssignedTopicList(MainActivity.this.instanceKey).iterator();

                        // Only continue if the case belongs to one of the assigned topics
                        Integer topicId;
                        CaseModel caseDetail;
                        // Walks the assigned topics until one has an ID equal to the case's topic
                        // ID. For example, with topics 3 and 7 and a case in topic 7, the loop
                        // stops on the second pass. If no topic matches, the method returns and
                        // the case is neither stored nor opened.
                        do {
                            if (!topicList.hasNext()) {
                                return;
                            }

                            TopicModel topic = topicList.next();
                            topicId = topic.getId();
                            caseDetail = response.getCaseDetail();
                        } while(!Objects.equals(topicId, caseDetail == null ? null : Integer.valueOf(caseDetail.getTopicID())));

                        // The organization list callback sets this flag if it already succeeded,
                        // so the chat is started here. Otherwise the case waits in the pending
                        // field for that callback.
                        if (MainActivity.this.isOrganizationListOpen) {
                            ChatActivity.start(MainActivity.this, MainActivity.this.instanceKey, MainActivity.this.room, response.getCaseDetail());
                        } else {
                            MainActivity.this.pendingChatRoomCaseDetails = response.getCaseDetail();
                        }

                    }
                }
            });
        }

    }

    /**
     * Returns true only for a non-null error whose code contains 401, such as "401". In that case
     * the refresh has already been started and callers skip their own error handling.
     */
    private final boolean checkAndHandleRefreshAccessToken(TAPErrorModel error) {
        // A 401 error code means the access token has expired
        boolean isUnauthorized = false;
        if (error != null) {
            String code = error.getCode();
            if (code != null && code.contains("401")) {
                isUnauthorized = true;
            }
        }

        if (isUnauthorized) {
            this.refreshAccessToken();
            return true;
        } else {
            return false;
        }
    }

    private final void refreshAccessToken() {
        DataManager.getInstance().refreshAccessToken(new TAPDefaultDataView<RequestAccessTokenResponse>() {
            public void onSuccess(RequestAccessTokenResponse response) {
                DataManager dataManager = DataManager.getInstance();
                String token;
                if (response == null) {
                    token = null;
                } else {
                    token = response.getAccessToken();
                }

                // Each token and expiry is saved as null when the response is null.
                dataManager.saveAccessToken(token);
                dataManager = DataManager.getInstance();
                Long expiry;
                if (response == null) {
                    expiry = null;
                } else {
                    expiry = Long.valueOf(response.getAccessTokenExpiry());
                }

                dataManager.saveAccessTokenExpiry(expiry);
                dataManager = DataManager.getInstance();
                if (response == null) {
                    token = null;
                } else {
                    token = response.getRefreshToken();
                }

                dataManager.saveRefreshToken(token);
                dataManager = DataManager.getInstance();
                if (response == null) {
                    expiry = null;
                } else {
                    expiry = Long.valueOf(response.getRefreshTokenExpiry());
                }

                dataManager.saveRefreshTokenExpiry(expiry);
                dataManager = DataManager.getInstance();
                dataManager.saveActiveUser(response != null ? response.getAccount() : null);
                // Marks the session as logged in again. It then repeats the organization list
                // request with the shared data view, so startup resumes where the 401 stopped it.
                ApiManager.getInstance().setLoggedOut(false);
                dataManager = DataManager.getInstance();
                dataManager.getOrganizationList(MainActivity.this.organizationListDataView);
            }

            public void onError(TAPErrorModel error) {
                String errorMessage;
                if (error == null) {
                    errorMessage = null;
                } else {
                    errorMessage = error.getMessage();
                }

                this.onError(errorMessage);
            }

            public void onError(String errorMessage) {
                // Any refresh failure goes to the login screen, passing true where onCreate passes
                // false when no token exists.
                LoginActivity.Companion.start(MainActivity.this, true);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Defaults to zero when the intent has no case ID extra, which disables the case lookup.
        this.caseID = this.getIntent().getIntExtra("kExtrasCaseID", 0);
        this.room = (TAPRoomModel)this.getIntent().getParcelableExtra("kTAPExtraRoom");
        LoadingDialog.Builder builder = (new LoadingDialog.Builder(this)).setTitle(this.getString(R.string.loading_your_organizations));
        this.loadingDialog = builder;
        Boolean isAccessTokenAvailable = DataManager.getInstance().checkAccessTokenAvailable();
        // Both requests start together. The pending and open fields handle whichever one completes
        // first.
        if (isAccessTokenAvailable) {
            DataManager.getInstance().getOrganizationList(this.organizationListDataView);
            this.checkAndGetCaseDetails();
            ApiManager.getInstance().setLoggedOut(false);
        } else {
            LoginActivity.Companion.start(this, false);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        LoadingDialog.Builder builder = this.loadingDialog;
        // The null check covers a destroy that happens before onCreate assigns the dialog.
        // Dismissing here also covers destruction while a request is still loading.
        if (builder != null) {
            builder.dismiss();
        }

    }


    /**
     * Static launcher. The private constructor limits creation to MainActivity, which holds it in
     * the Companion field.
     */
    public static final class Companion {
        public final void start(Context context) {
            // Launches without a case. A case ID of 0 and a null room make checkAndGetCaseDetails
            // skip the lookup.
            this.start(context, (String)null, 0, (TAPRoomModel)null);
        }

        public final void start(Context context, String instanceKey, int caseID, TAPRoomModel room) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("kTAPExtraInstanceKey", instanceKey);
            // The case ID and room keys must match the ones onCreate reads.
            intent.putExtra("kExtrasCaseID", caseID);
            intent.putExtra("kTAPExtraRoom", room);
            context.startActivity(intent);
        }

        private Companion() {
        }
    }
}
