/*
 * Shows one user's history in a single list screen: either their cases or their broadcasts.
 * onViewCreated reads the arguments that Companion.newInstance packs. If a case list is present it
 * picks case mode (type 2), otherwise broadcast mode (type 3), and installs the matching adapter
 * in a runnable posted to the RecyclerView. onResume then fetches through DataManager: case
 * history only until one page succeeds, broadcasts on every resume. Both fetches share
 * isFetchingCaseHistory to block overlapping requests, show a placeholder row while loading,
 * toggle the empty-state view and report a total through a local broadcast. Case pages are merged
 * by case ID, and paging continues only while the server reports more.
 */
package io.lorrevex.onetalk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Helper.TAPEndlessScrollListener;
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener;
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.CaseDetailActivity;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.adapter.UserBroadcastHistoryAdapter;
import io.lorrevex.onetalk.adapter.UserCaseListAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.listener.BroadcastListInterface;
import io.lorrevex.onetalk.listener.CaseListInterface;
import io.lorrevex.onetalk.model.BroadcastModel;
import io.lorrevex.onetalk.model.CaseListModel;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.UserModel;
import io.lorrevex.onetalk.model.request.GetUserCaseHistoryRequest;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;
import io.lorrevex.onetalk.model.response.GetCaseListResponse;
import io.lorrevex.onetalk.model.response.GetUserBroadcastHistoryResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Use the {@link Companion#newInstance} factory method to
 * create an instance of this fragment.
 */
public final class ChatHistoryFragment extends Fragment {

    /**
     * Holder for the factory method; its single instance is the static Companion field further
     * down.
     */
    public static final class Companion {
        private Companion() {}

        /**
         * instanceKey, xcRoomID and user must be non-null, because checkNotNullParameter throws on
         * null. userCases and caseDetails are optional.
         */
        public final ChatHistoryFragment newInstance(final String instanceKey, final String xcRoomID, final UserModel user,
                                               final List<CaseModel> userCases, final GetCaseDetailResponse caseDetails) {
            Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
            Intrinsics.checkNotNullParameter(xcRoomID, "xcRoomID");
            Intrinsics.checkNotNullParameter(user, "user");
            final var fragment = new ChatHistoryFragment();
            final var args = new Bundle();
            args.putString("kExtrasInstanceKey", instanceKey);
            args.putString("kExtrasXcRoomID", xcRoomID);
            args.putParcelable("kTAPExtraUser", user);
            // The key is written only for a non-null list, so a null list makes onViewCreated
            // choose broadcast mode. Any non-null list, even an empty one, chooses case mode.
            if (userCases != null) {
                args.putParcelableArrayList("kExtrasUserCases", new ArrayList<>(userCases));
            }
            if (caseDetails != null) {
                args.putParcelable("kExtrasCaseDetail", caseDetails);
            }
            fragment.setArguments(args);
            return fragment;
        }
    }
    /**
     * Stays null unless passed to newInstance; while it is null, tapping a broadcast opens
     * nothing.
     */
    GetCaseDetailResponse caseDetails;
    private UserModel user;
    private ArrayList<BroadcastModel> userBroadcasts;
    /**
     * Is -1 until onViewCreated sets 2 (case history) or 3 (broadcast history); onResume uses it
     * to pick which fetch to run.
     */
    private int type = -1;
    /**
     * isCaseHistoryFetched turns true after the first successful case page. isFetchingCaseHistory
     * is set in startLoading and cleared in endLoading of both fetches, so it guards either mode.
     */
    private boolean isCaseHistoryFetched, isFetchingCaseHistory;
    String xcRoomID, instanceKey;

    /**
     * userCases collects each newly seen case, caseHistoryList is the same list object handed to
     * the case adapter, caseHistoryMap indexes shown cases by ID for merging, and lorreVexRoomMap
     * caches rooms looked up by XC room ID.
     */
    private ArrayList<CaseModel> userCases = new ArrayList<>();
    private ArrayList<CaseListModel> caseHistoryList = new ArrayList<>();
    private HashMap<Integer, CaseModel> caseHistoryMap = new HashMap<>();
    HashMap<String, TAPRoomModel> lorreVexRoomMap = new HashMap<>();

    private UserCaseListAdapter caseHistoryAdapter;
    private UserBroadcastHistoryAdapter broadcastHistoryAdapter;

    /**
     * Carries the user ID, set in onViewCreated, and the page number, which each successful case
     * fetch increments.
     */
    private GetUserCaseHistoryRequest caseHistoryRequest = new GetUserCaseHistoryRequest();
    /**
     * Created in the posted block of setupUserCasesAdapter, so it stays null in broadcast mode. It
     * is attached and detached only by the case fetch's onSuccess.
     */
    private TAPEndlessScrollListener endlessScrollListener;

    public static final Companion Companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_case_list, container, false);
    }

    /**
     * Runs after onViewCreated, so type is already set. The adapters are created in posted
     * runnables and may not exist yet on the first fetch, so the callbacks null-check them.
     */
    @Override
    public void onResume() {
        super.onResume();
        // After one case page succeeds, resuming no longer refetches; further pages come only from
        // the scroll listener. Broadcasts are reloaded in full on every resume.
        if (type == 2 && !isCaseHistoryFetched) {
            getUserCaseHistory();
        }
        else if (type == 3) {
            getUserBroadcastHistory();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each string argument falls back to the empty string, so instanceKey and xcRoomID are
        // never null after this point.
        var emptyString = "";
        var args = getArguments();
        instanceKey = args != null ? args.getString("kExtrasInstanceKey", emptyString) : emptyString;
        args = getArguments();
        xcRoomID = args != null ? args.getString("kExtrasXcRoomID", emptyString) : emptyString;
        args = getArguments();
        user = args != null ? (UserModel) args.getParcelable("kTAPExtraUser") : null;
        // An all-null UserModel stands in when no user was passed, so later getUserID calls have
        // an object to work on. Its null ID becomes an empty string in the request.
        if (user == null) {
            user = new UserModel(null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null);
        }
        args = getArguments();
        caseDetails = args != null ? (GetCaseDetailResponse) args.getParcelable("kExtrasCaseDetail") : null;
        caseHistoryRequest.setUserID(user.getUserID() != null ? user.getUserID() : emptyString);
        args = getArguments();
        ArrayList<CaseModel> caseHistory = args != null ? args.getParcelableArrayList("kExtrasUserCases") : null;
        // Mode depends only on whether the case-list key is present; the setup methods read
        // getView(), which exists at this point.
        if (caseHistory != null) {
            type = 2;
            setupUserCasesAdapter(caseHistory);
        }
        else {
            type = 3;
            setupUserBroadcastsAdapter();
        }
    }

    /* --------------- Functions -------------- */

    private void getUserBroadcastHistory() {
        // Uses the same in-flight flag as the case fetch, so a running case request would also
        // block this call.
        if (isFetchingCaseHistory) {
            return;
        }
        DataManager.getInstance().getUserBroadcastHistory(instanceKey, user.getUserID(), new TAPDefaultDataView<>() {
            // Placeholder row added to the adapter during loading and removed again by the same
            // reference in endLoading.
            private final BroadcastModel loadingItem = new BroadcastModel(0L, null, null, null, 0L, null, null, 0L, null, 0, null, 0L, 0L, 0L, 0L, 0L);
            @Override
            public void startLoading() {
                LinearLayout llEmptyState = getView().findViewById(R.id.ll_empty_state);
                if (llEmptyState != null) {
                    llEmptyState.setVisibility(View.GONE);
                }
                isFetchingCaseHistory = true;
                if (broadcastHistoryAdapter != null) {
                    broadcastHistoryAdapter.addItem(loadingItem);
                }
            }

            @Override
            public void endLoading() {
                if (broadcastHistoryAdapter != null) {
                    broadcastHistoryAdapter.removeItem(loadingItem);
                }
                isFetchingCaseHistory = false;
            }

            @Override
            public void onSuccess(GetUserBroadcastHistoryResponse response) {
                // Each success replaces the whole list rather than appending, so broadcasts are
                // not paged.
                userBroadcasts = response != null ? response.getBroadcasts() : null;
                View rootView = getView();
                // A null or empty result hides the list and shows the empty-state layout; a
                // non-empty one shows the list.
                if (userBroadcasts != null && !userBroadcasts.isEmpty()) {
                    if (broadcastHistoryAdapter != null) {
                        broadcastHistoryAdapter.setItems(userBroadcasts);
                    }
                    RecyclerView rvList = rootView != null ? rootView.findViewById(R.id.rv_case_list) : null;
                    if (rvList != null) {
                        rvList.setVisibility(View.VISIBLE);
                    }
                }
                else if (rootView != null) {
                    RecyclerView rvList = rootView.findViewById(R.id.rv_case_list);
                    if (rvList != null) {
                        rvList.setVisibility(View.INVISIBLE);
                    }
                    LinearLayout llEmptyState = rootView.findViewById(R.id.ll_empty_state);
                    if (llEmptyState != null) {
                        llEmptyState.setVisibility(View.VISIBLE);
                    }
                }
                // The reported total is the size of the returned list, sent even when it is zero,
                // and only while the fragment has a context.
                if (response != null && response.getBroadcasts() != null && getContext() != null) {
                    Intent intent = new Intent("kBroadcastActionUpdateUserBroadcastHistory");
                    intent.putExtra("kExtrasTotal", response.getBroadcasts().size());
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
                }
            }
        });
    }

    void getUserCaseHistory() {
        if (isFetchingCaseHistory) {
            return;
        }
        DataManager.getInstance().getUserCaseHistory(instanceKey, caseHistoryRequest, new TAPDefaultDataView<>() {
            // Placeholder case row with an empty case and an empty message, added while loading
            // and removed by reference.
            private final CaseListModel loadingItem = new CaseListModel(new CaseModel(), new TAPMessageModel());
            @Override
            public void startLoading() {
                LinearLayout llEmptyState = getView().findViewById(R.id.ll_empty_state);
                if (llEmptyState != null) {
                    llEmptyState.setVisibility(View.GONE);
                }
                isFetchingCaseHistory = true;
                if (caseHistoryAdapter != null) {
                    caseHistoryAdapter.addItem(loadingItem);
                }
            }

            @Override
            public void endLoading() {
                if (caseHistoryAdapter != null) {
                    caseHistoryAdapter.removeItem(loadingItem);
                }
                isFetchingCaseHistory = false;
            }

            @Override
            public void onSuccess(GetCaseListResponse response) {
                isCaseHistoryFetched = true;
                // The page advances only on success, so after an error the next load asks for the
                // same page again.
                caseHistoryRequest.setPageNumber(caseHistoryRequest.getPageNumber() + 1);

                View rootView = getView();
                RecyclerView rvList = rootView != null ? rootView.findViewById(R.id.rv_case_list) : null;
                if (rvList != null) {
                    // The listener is always removed first and re-added below only when hasMore is
                    // true, so it is never registered twice. For example, page 1 with hasMore true
                    // keeps scrolling active. Page 2 with hasMore false leaves it removed, and
                    // further scrolling loads nothing.
                    rvList.removeOnScrollListener(endlessScrollListener);
                }
                // An empty or null case list skips the merge, leaving the list and empty-state
                // visibility as they were.
                if (response != null && response.getCases() != null && !response.getCases().isEmpty()) {
                    processUserCaseList(response.getCases());
                }
                // Unlike broadcasts, the total here is the server's count of all cases, not the
                // size of this page.
                if (response != null && response.getTotalCases() != null && getContext() != null) {
                    Intent intent = new Intent("kBroadcastActionUpdateUserCaseHistory");
                    intent.putExtra("kExtrasTotal", response.getTotalCases());
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
                }

                if (response != null && Intrinsics.areEqual(response.getHasMore(), true)) {
                    rvList = rootView != null ? rootView.findViewById(R.id.rv_case_list) : null;
                    if (rvList != null) {
                        rvList.addOnScrollListener(endlessScrollListener);
                    }
                }
            }

            @Override
            public void onError(TAPErrorModel error) {
                // The error model is reduced to its message, or an empty string, and passed on to
                // the String overload.
                onError(error != null && error.getMessage() != null ? error.getMessage() : "");
            }
            @Override
            public void onError(String errorMessage) {
                // The only error handling is endLoading: it removes the placeholder row and clears
                // the in-flight flag so a later load can retry. No message is shown.
                endLoading();
            }
        });
    }

    /**
     * Merges a page into the shown list by case ID. A known ID updates the existing CaseModel in
     * place through updateValue, and the row shares that object. An unknown ID appends a new row
     * paired with the last message cached for its XC room, or an empty message. For example, if
     * IDs 5 and 7 arrive while 5 is shown, 5 is updated and only 7 is appended.
     */
    private void processUserCaseList(List<CaseModel> caseList) {
        ArrayList<CaseListModel> newItems = new ArrayList<>();
        CaseModel caseHistoryItem;
        for (CaseModel caseModel : caseList) {
            TAPMessageModel lastMessage = OneTalkApplication.Companion.getMessageMap(instanceKey).get(caseModel.getLorreVexXCRoomID());
            /* Update cases that exist in the adapter */
            if (caseHistoryMap.containsKey(caseModel.getId())) {
                // An ID mapped to null is skipped: it is neither updated nor added again.
                if ((caseHistoryItem = caseHistoryMap.get(caseModel.getId())) == null) continue;
                caseHistoryItem.updateValue(caseModel);
                continue;
            }
            /* Add new items to the adapter */
            userCases.add(caseModel);
            caseHistoryMap.put(caseModel.getId(), caseModel);
            newItems.add(new CaseListModel(caseModel, lastMessage != null ? lastMessage : new TAPMessageModel()));
        }
        caseHistoryList.addAll(newItems);
        if (caseHistoryAdapter != null) {
            // The full list is pushed to the adapter each time, covering both in-place updates and
            // new rows.
            caseHistoryAdapter.setItems(caseHistoryList);
        }
        // List data is merged even without a view; only the visibility changes need one.
        if (getView() == null) {
            return;
        }
        // An empty merged list hides the RecyclerView and shows the empty state instead.
        if (caseHistoryList.isEmpty()) {
            RecyclerView rvList = getView().findViewById(R.id.rv_case_list);
            if (rvList != null) {
                rvList.setVisibility(View.INVISIBLE);
            }
            LinearLayout llEmptyState = getView().findViewById(R.id.ll_empty_state);
            if (llEmptyState != null) {
                llEmptyState.setVisibility(View.VISIBLE);
            }
        }
        else {
            RecyclerView rvList = getView().findViewById(R.id.rv_case_list);
            if (rvList != null) {
                rvList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The layout manager and adapter are set in a runnable posted to the RecyclerView, so they run
     * on a later pass of the main loop. userBroadcasts is usually still null at that point, so the
     * adapter starts empty and onSuccess fills it later.
     */
    private void setupUserBroadcastsAdapter() {
        RecyclerView rvList = getView().findViewById(R.id.rv_case_list);
        if (rvList == null) {
            return;
        }

        rvList.post(() -> {
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));
            var instanceKey = this.instanceKey;
            var userBroadcasts = this.userBroadcasts != null ? this.userBroadcasts : new ArrayList<BroadcastModel>();
            var interfaceListener = new BroadcastListInterface() {
                @Override
                public void onBroadcastTapped(int position, BroadcastModel broadcast) {
                    Intrinsics.checkNotNullParameter(broadcast, "broadcast");
                    // A tap opens the case detail screen only while the fragment has an activity
                    // and caseDetails was supplied; otherwise it is ignored.
                    if (getActivity() != null && caseDetails != null) {
                        CaseDetailActivity.Companion.start(getActivity(), instanceKey, xcRoomID, caseDetails, broadcast, 4);
                    }
                }
            };
            broadcastHistoryAdapter = new UserBroadcastHistoryAdapter(instanceKey, userBroadcasts, interfaceListener);
            rvList.setAdapter(broadcastHistoryAdapter);
        });
    }

    /**
     * Sets up case mode. Adapter creation, the endless-scroll listener and the first merge of the
     * argument cases all run inside the posted runnable.
     */
    private void setupUserCasesAdapter(ArrayList<CaseModel> caseList) {
        RecyclerView rvList = getView().findViewById(R.id.rv_case_list);
        if (rvList == null) {
            return;
        }

        rvList.post(() -> {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            if (rvList != null) {
                rvList.setLayoutManager(layoutManager);
            }
            var instanceKey = this.instanceKey;
            // The adapter receives caseHistoryList itself, the same list that processUserCaseList
            // appends to.
            var userCases = caseHistoryList;
            var interfaceListener = new CaseListInterface() {
                // True only while the fragment is attached to an activity that is not finishing.
                private final boolean isActivityOpen() {
                    return getActivity() != null && (getActivity() == null || !getActivity().isFinishing());
                }

                @Override
                public void onCaseSelected(int position, CaseListModel caseListItem, ArrayList<Integer> selectedCaseIDs) {
                    Intrinsics.checkNotNullParameter(caseListItem, "case");
                    Intrinsics.checkNotNullParameter(selectedCaseIDs, "selectedCaseIDs");
                    final var error = getString(R.string.error_unable_to_obtain_chat_history);
                    if (!isActivityOpen()) {
                        return;
                    }
                    // If the tapped case belongs to the room given as xcRoomID, matched by the
                    // case's XC room ID or by the last message's room, the screen goes back
                    // instead of opening that chat again.
                    if (Intrinsics.areEqual(xcRoomID, caseListItem.getCaseModel() != null ? caseListItem.getCaseModel().getLorreVexXCRoomID() : null) ||
                            Intrinsics.areEqual(xcRoomID, caseListItem.getLastMessage() != null && caseListItem.getLastMessage().getRoom() != null
                                    ? caseListItem.getLastMessage().getRoom().getXcRoomID() : null)) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        return;
                    }
                    /* Open the chat room from the last message's room data */
                    if (caseListItem.getLastMessage() != null && caseListItem.getLastMessage().getRoom() != null) {
                        ChatActivity.start(getActivity(), instanceKey, caseListItem.getLastMessage().getRoom(), caseListItem.getCaseModel());
                        return;
                    }
                    /* Check if tap talk room ID is empty */
                    if (caseListItem.getCaseModel() == null || caseListItem.getCaseModel().getLorreVexXCRoomID() == null || caseListItem.getCaseModel().getLorreVexXCRoomID().isEmpty()) {
                        if (isActivityOpen()) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                    /* Get room data from map */
                    TAPRoomModel room = lorreVexRoomMap.get(caseListItem.getCaseModel().getLorreVexXCRoomID());
                    if (room != null) {
                        ChatActivity.start(getActivity(), instanceKey, room, caseListItem.getCaseModel());
                        return;
                    }
                    /* Get room model by LorreVex XC room ID */
                    TapCoreChatRoomManager.getInstance(instanceKey).getChatRoomByXcRoomID(caseListItem.getCaseModel().getLorreVexXCRoomID(), new TapCoreGetRoomListener() {
                        @Override
                        public void onSuccess(TAPRoomModel roomModel) {
                            // A fetched room is cached and opened. A null room, or an activity
                            // that is gone, falls through to onError, which shows the toast only
                            // if the activity is still open.
                            if (roomModel != null && isActivityOpen()) {
                                lorreVexRoomMap.put(caseListItem.getCaseModel().getLorreVexXCRoomID(), roomModel);
                                ChatActivity.start(getActivity(), instanceKey, roomModel, caseListItem.getCaseModel());
                            }
                            else {
                                onError("99999", error);
                            }
                        }
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            if (isActivityOpen()) {
                                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onHeaderTapped(int position, CaseListModel caseListItem, ImageView imageView) {
                    // This and the next two handlers only delegate to the interface's default
                    // behaviour.
                    CaseListInterface.super.onHeaderTapped(position, caseListItem, imageView);
                }

                @Override
                public void onReloadButtonTapped(int position, CaseListModel caseListItem) {
                    CaseListInterface.super.onReloadButtonTapped(position, caseListItem);
                }

                @Override
                public void onResetFilterButtonTapped(int position, CaseListModel caseListItem) {
                    CaseListInterface.super.onResetFilterButtonTapped(position, caseListItem);
                }
            };
            caseHistoryAdapter = new UserCaseListAdapter(instanceKey, userCases, interfaceListener);
            rvList.setAdapter(caseHistoryAdapter);

            // onLoadMore ignores its page argument; getUserCaseHistory takes the page from
            // caseHistoryRequest instead. The case fetch's onSuccess adds this listener to the
            // RecyclerView only while hasMore is true.
            endlessScrollListener = new TAPEndlessScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    getUserCaseHistory();
                }
            };
            // The cases passed in the arguments are merged first, so fetched pages that repeat
            // their IDs update those rows instead of duplicating them.
            processUserCaseList(caseList);
        });
    }
}
