/*
 * Shows one case, or one broadcast message, in a tabbed ViewPager under a header with the user's
 * name and avatar. Companion.start packs the launch extras. onCreate reads them in initView, draws
 * what is already known, and then fetchData asks the API for either broadcast details or case
 * details. A successful reply replaces caseDetailResponse or broadcastDetails and is pushed into
 * pagerAdapter. Tab clicks and page swipes both go through switchTab, which keeps currentTab in
 * step with the pager. Results from child screens edit caseDetailResponse in place, and
 * onBackPressed hands that object back to the caller.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Helper.CircleImageView;
import io.lorrevex.LorreVex.Helper.TAPBroadcastManager;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Manager.TAPDataManager;
import io.lorrevex.LorreVex.Manager.TAPEncryptorManager;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.CaseDetailPagerAdapter;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.BroadcastModel;
import io.lorrevex.onetalk.model.CaseModel;
import io.lorrevex.onetalk.model.UserModel;
import io.lorrevex.onetalk.model.response.GetBroadcastDetailsResponse;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;

import kotlin.text.StringsKt;

/**
 * Holds the per-screen state that every method reads and writes: the two response objects, the
 * room ID, the layout type, the selected tab and the Glide request manager.
 */
public final class CaseDetailActivity extends TAPBaseActivity {

    /**
     * Single holder for the launch helpers; its private constructor leaves this instance as the
     * only one.
     */
    public static final Companion Companion = new Companion();

    /**
     * Null until setCaseDetails first sees a case detail; each later call with a case detail
     * replaces it with a new adapter.
     */
    private CaseDetailPagerAdapter pagerAdapter;
    /**
     * Set to a non-null object in initView, replaced by the case API reply, edited in place by
     * onActivityResult and returned to the caller in onBackPressed.
     */
    private GetCaseDetailResponse caseDetailResponse;
    /**
     * Stays null unless a broadcast extra was passed; fetchData uses whether it is set to choose
     * which API to call.
     */
    private GetBroadcastDetailsResponse broadcastDetails;
    /**
     * Expected in the form "case:" followed by digits, because getCaseDetailsFromAPI strips that
     * prefix and parses the rest as an int; it becomes "" when the extra is missing.
     */
    private String xcRoomID;
    /**
     * 4 selects the two-tab message-details layout in setCaseDetails; any other value, including
     * the default 0, gives the three-tab case layout.
     */
    private int type;
    /**
     * Index of the highlighted tab, from 0 to 2; only switchTab changes it, and setCaseDetails
     * reapplies it whenever the pager is rebuilt.
     */
    private int currentTab;
    private RequestManager glide;
    /**
     * Bound to the main looper, so the delayed hide posted by showSnackBar runs on the UI thread.
     */
    private final Handler snackBarHandler = new Handler(Looper.getMainLooper());

    public static final class Companion {
        private Companion() {
        }

        /**
         * Launches the plain case view, with no broadcast and type 0, which selects the default
         * three-tab layout.
         */
        public final void start(
                Activity activity,
                String instanceKey,
                String xcRoomID,
                GetCaseDetailResponse caseDetail
        ) {
            start(activity, instanceKey, xcRoomID, caseDetail, null, 0);
        }

        /**
         * The extra keys must match the ones initView reads. The caller gets the result in its own
         * onActivityResult under VIEW_CASE_DETAIL. The broadcast extra is written only when it is
         * non-null, so on that path getParcelableExtra later returns null and the case API is
         * used.
         */
        public final void start(
                Activity activity,
                String instanceKey,
                String xcRoomID,
                GetCaseDetailResponse caseDetail,
                BroadcastModel broadcast,
                int type
        ) {
            Intent intent = new Intent(activity, CaseDetailActivity.class);
            intent.putExtra("kTAPExtraInstanceKey", instanceKey);
            intent.putExtra("kExtrasCaseDetail", caseDetail);
            intent.putExtra("kExtrasXcRoomID", xcRoomID);
            if (null != broadcast) {
                intent.putExtra("kExtrasBroadcast", broadcast);
            }
            intent.putExtra("kExtrasType", type);
            activity.startActivityForResult(intent, Constants.RequestCode.VIEW_CASE_DETAIL);
            // Slides this screen in while the caller stays still; onBackPressed plays the reverse
            // pair.
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay);
        }
    }

    /**
     * The order matters. initView must run before fetchData, because fetchData decides its path
     * from broadcastDetails, and the case request parses xcRoomID, and both are filled in by
     * initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        initBroadcastReceiver();
        initView();
        fetchData();
    }

    /**
     * Unregisters the same receiver instance that initBroadcastReceiver registered, so no callback
     * reaches this destroyed screen's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TAPBroadcastManager.unregister(this, broadcastReceiver);
    }

    /**
     * Only the name-update action is subscribed, and it is the only action the receiver's switch
     * handles.
     */
    private void initBroadcastReceiver() {
        TAPBroadcastManager.register(this, broadcastReceiver,
                "kBroadcastActionUpdateName");
    }

    /**
     * Turns the launch extras into fields, replacing missing ones with empty values, and draws at
     * once from whatever was passed. If the passed response has no case detail, setCaseDetails
     * shows the spinner until the API answers.
     */
    private void initView() {
        getWindow().setBackgroundDrawable(null);
        GetCaseDetailResponse initialCaseDetails = getIntent().getParcelableExtra(
                "kExtrasCaseDetail");
        caseDetailResponse = null == initialCaseDetails ? new GetCaseDetailResponse() : initialCaseDetails;
        String initialXCRoomID = getIntent().getStringExtra("kExtrasXcRoomID");
        xcRoomID = null == initialXCRoomID ? "" : initialXCRoomID;
        type = getIntent().getIntExtra("kExtrasType", 0);
        BroadcastModel broadcast = getIntent().getParcelableExtra("kExtrasBroadcast");
        if (null != broadcast) {
            // Only the broadcast is known at this point; the other fields stay null, empty or 0 until
            // getBroadcastDetailsFromAPI replaces the whole object.
            broadcastDetails = new GetBroadcastDetailsResponse(broadcast, null, new java.util.ArrayList<>(), new java.util.ArrayList<>(),
                    0, 0, 0, 0, 0, 0);
        }

        // Glide.with on an Activity ties image requests to this screen's lifecycle. It must be
        // assigned before setCaseDetails, whose setProfilePicture call uses it.
        glide = Glide.with(this);

        // Draws from the data passed in the intent so the screen is not empty while fetchData's
        // request is in flight.
        setCaseDetails();
    }

    /**
     * Only one request is made per screen open. When a broadcast was passed, the case details are
     * never refreshed from the API, and the screen keeps the ones from the intent.
     */
    private void fetchData() {
        if (null != broadcastDetails && null != broadcastDetails.getBroadcast()) {
            getBroadcastDetailsFromAPI();
        } else {
            getCaseDetailsFromAPI();
        }
    }

    /**
     * Example: xcRoomID "case:123" becomes "123" and then 123. The replace is case-sensitive
     * because ignoreCase is false. An empty ID or any non-numeric remainder makes parseInt throw
     * NumberFormatException before a request is sent.
     */
    private void getCaseDetailsFromAPI() {
        int caseID = Integer.parseInt(StringsKt.replace(xcRoomID, "case:", "",
                        false));
        DataManager.getInstance().getCaseDetails(instanceKey, caseID, new TAPDefaultDataView<GetCaseDetailResponse>() {
            // Passes the error message, or "" when the error or its message is null, on to the
            // string variant.
            @Override
            public void onError(TAPErrorModel error) {
                onError(null == error || null == error.getMessage() ? "" : error.getMessage());
            }

            // Only the spinner is hidden; the tabs and pager stay as setCaseDetails last left
            // them.
            @Override
            public void onError(String errorMessage) {
                findViewById(R.id.pb_loading).setVisibility(View.GONE);
            }

            // Stores the reply and redraws, which builds a fresh adapter from it. pagerAdapter is
            // then also updated with the same response, so whichever adapter is current at that
            // moment receives the new data.
            @Override
            public void onSuccess(GetCaseDetailResponse response) {
                caseDetailResponse = response;
                setCaseDetails();
                if (null != pagerAdapter) {
                    pagerAdapter.updateCaseDetails(response);
                }
                // Only when the case has a LorreVex room: its last message is decrypted, passed to
                // the application and written to the local database. This path assumes
                // getCaseDetail() is non-null.
                if (null != response.getCaseDetail().getLorreVexRoom()) {
                    TAPMessageModel lastMessage = TAPEncryptorManager.getInstance().decryptMessage(
                            response.getCaseDetail().getLorreVexRoom().getLastMessage());
                    OneTalkApplication.Companion.updateMessage(instanceKey, lastMessage);
                    // Save to database
                    TAPDataManager.getInstance(instanceKey).insertToDatabase(TAPMessageEntity.fromMessageModel(lastMessage));
                }
            }
        });
    }

    /**
     * Sends no request unless the broadcast has an ID above 0; otherwise the partial object from
     * initView stays in place. Errors are left to TAPDefaultDataView's own handling, and the
     * spinner is not touched on this path.
     */
    private void getBroadcastDetailsFromAPI() {
        if (null != broadcastDetails && null != broadcastDetails.getBroadcast()
                && broadcastDetails.getBroadcast().getId() > 0L) {
            DataManager.getInstance().getBroadcastDetails(instanceKey,
                    broadcastDetails.getBroadcast().getId(), new TAPDefaultDataView<GetBroadcastDetailsResponse>() {
                        @Override
                        public void onError(TAPErrorModel error) {
                            super.onError(error);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            super.onError(errorMessage);
                        }

                        @Override
                        public void onSuccess(GetBroadcastDetailsResponse response) {
                            // A null reply keeps the current broadcastDetails instead of passing
                            // null to the adapter.
                            if (null == response) {
                                return;
                            }
                            // Only the adapter is refreshed here; the header keeps showing data
                            // from caseDetailResponse.
                            broadcastDetails = response;
                            if (null != pagerAdapter) {
                                pagerAdapter.updateBroadcastDetails(response);
                            }
                        }
                    });
        }
    }

    /**
     * The UI work is wrapped in runOnUiThread, so this can be called from API callbacks on any
     * thread. The catch only sees exceptions thrown while the block runs directly, which happens
     * when the caller is already on the UI thread; a posted block runs after this method has
     * returned.
     */
    private void setCaseDetails() {
        try {
            runOnUiThread(() -> {
                // A response without a case detail is treated as still loading: the tabs and pager
                // are hidden and the spinner is shown.
                if (null != caseDetailResponse && null != caseDetailResponse.getCaseDetail()) {
                    findViewById(R.id.cl_tabs).setVisibility(View.VISIBLE);
                    findViewById(R.id.vp_case_detail).setVisibility(View.VISIBLE);
                    findViewById(R.id.pb_loading).setVisibility(View.GONE);
                    setUserName();
                    setProfilePicture();
                    // Each call builds a new adapter from the current fields; broadcastDetails may
                    // be null on the case path. Old pages are detached and the adapter is cleared
                    // before the new one is attached. The page listener is removed before it is
                    // added so repeated calls don't stack copies, and currentTab restores the
                    // selected page without animation.
                    pagerAdapter = new CaseDetailPagerAdapter(getSupportFragmentManager(), instanceKey,
                            xcRoomID, null == caseDetailResponse ? new GetCaseDetailResponse() : caseDetailResponse,
                            broadcastDetails, type);
                    ((ViewPager) findViewById(R.id.vp_case_detail)).removeAllViews();
                    ((ViewPager) findViewById(R.id.vp_case_detail)).setAdapter(null);
                    ((ViewPager) findViewById(R.id.vp_case_detail)).setAdapter(pagerAdapter);
                    ((ViewPager) findViewById(R.id.vp_case_detail)).removeOnPageChangeListener(pageChangeListener);
                    ((ViewPager) findViewById(R.id.vp_case_detail)).addOnPageChangeListener(pageChangeListener);
                    ((ViewPager) findViewById(R.id.vp_case_detail)).setCurrentItem(currentTab, false);
                    // Type 4 hides the chat-history tab and relabels the first tab, and an
                    // offscreen limit of 1 keeps the neighbouring page alive. The default layout
                    // shows all three tabs with a limit of 2.
                    switch (type) {
                        case 4:
                            ((ViewPager) findViewById(R.id.vp_case_detail)).setOffscreenPageLimit(1);
                            ((TextView) findViewById(R.id.tv_tab_case_details)).setText(getString(R.string.message_details));
                            ((LinearLayout) findViewById(R.id.ll_tab_chat_history)).setVisibility(View.GONE);
                            break;
                        default:
                            ((ViewPager) findViewById(R.id.vp_case_detail)).setOffscreenPageLimit(2);
                            ((TextView) findViewById(R.id.tv_tab_case_details)).setText(getString(R.string.case_details));
                            ((LinearLayout) findViewById(R.id.ll_tab_chat_history)).setVisibility(View.VISIBLE);
                            break;
                    }

                    // Listeners are set again on each call, which replaces the earlier ones. A tab
                    // click passes the pager's current page as the previous position. For example,
                    // tapping the third tab while on page 0 calls switchTab(0, 2, true), which
                    // sets currentTab to 2 before moving the pager; the onPageSelected callback
                    // that follows then calls switchTab(2, 2, false), which returns at once.
                    findViewById(R.id.iv_button_back).setOnClickListener(v -> onBackPressed());
                    findViewById(R.id.ll_tab_case_details).setOnClickListener(v ->
                            switchTab(((ViewPager) findViewById(R.id.vp_case_detail)).getCurrentItem(), 0, true));
                    findViewById(R.id.ll_tab_contact_info).setOnClickListener(v ->
                            switchTab(((ViewPager) findViewById(R.id.vp_case_detail)).getCurrentItem(), 1, true));
                    findViewById(R.id.ll_tab_chat_history).setOnClickListener(v ->
                            switchTab(((ViewPager) findViewById(R.id.vp_case_detail)).getCurrentItem(), 2, true));
                } else {
                    // Loading state: content hidden and spinner shown until a reply with a case
                    // detail arrives.
                    findViewById(R.id.cl_tabs).setVisibility(View.GONE);
                    findViewById(R.id.vp_case_detail).setVisibility(View.GONE);
                    findViewById(R.id.pb_loading).setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an alias, the name shows as "alias (full name)"; for example, alias "VIP" and full name
     * "Sam" give "VIP (Sam)". With a null or empty alias only the full name is shown, and with no
     * case detail the text is set to null.
     */
    private void setUserName() {
        CaseModel caseDetail = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        if (null == caseDetail || null == caseDetail.getUserAlias() ||
                caseDetail.getUserAlias().isEmpty()) {
            ((TextView) findViewById(R.id.tv_name)).setText(null == caseDetail ? null : caseDetail.getUserFullName());
        } else {
            ((TextView) findViewById(R.id.tv_name)).setText(
                    String.format("%s (%s)", caseDetail.getUserAlias(),
                            caseDetail.getUserFullName()));
        }
    }

    /**
     * With no photo URL, initials are drawn straight away. Otherwise Glide loads the photo, and
     * the listeners swap in initials or clear the initials styling depending on the outcome;
     * Instagram cases get their own placeholder and error image.
     */
    private void setProfilePicture() {
        UserModel user = null == caseDetailResponse ? null : caseDetailResponse.getUser();
        CaseModel caseDetail = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        if (null == user || null == user.getPhotoURL() || user.getPhotoURL().isEmpty()) {
            loadInitialsToProfilePicture();
        } else {
            // Instagram cases show ic_avatar_instagram while the photo loads.
            if (null != caseDetail && "instagram".equals(caseDetail.getMedium())) {
                RequestBuilder<Drawable> instagramRequest = glide
                        .load(user.getPhotoURL())
                        .placeholder(R.drawable.ic_avatar_instagram)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            // Returning false lets Glide go on to the error request below, which
                            // loads the same Instagram avatar that loadInitialsToProfilePicture
                            // sets for this medium.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, com.bumptech.glide.request.target.Target<Drawable> target, boolean b) {
                                runOnUiThread(() -> loadInitialsToProfilePicture());
                                return false;
                            }

                            // Removes the tint and hides the initials label that an earlier
                            // initials fallback may have left; returning false lets Glide place
                            // the image itself.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object o, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                                runOnUiThread(() -> {
                                    ImageViewCompat.setImageTintList((CircleImageView) findViewById(R.id.civ_profile_picture), null);
                                    ((TextView) findViewById(R.id.tv_profile_picture_label)).setVisibility(View.GONE);
                                });
                                return false;
                            }
                        });
                instagramRequest.error(glide.load(R.drawable.ic_avatar_instagram))
                        .into(((CircleImageView) findViewById(R.id.civ_profile_picture)));
            } else {
                // Other media have no placeholder or error request, so a failed load is handled
                // only by the listener.
                glide
                        .load(user.getPhotoURL())
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, com.bumptech.glide.request.target.Target<Drawable> target, boolean b) {
                                runOnUiThread(() -> loadInitialsToProfilePicture());
                                // True keeps Glide from clearing the fallback just drawn.
                                return true;
                            }

                            // Clears the initials styling in the same way as the Instagram branch
                            // before Glide places the photo.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object o, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                                runOnUiThread(() -> {
                                    ImageViewCompat.setImageTintList((CircleImageView) findViewById(R.id.civ_profile_picture), null);
                                    ((TextView) findViewById(R.id.tv_profile_picture_label)).setVisibility(View.GONE);
                                });
                                return false;
                            }
                        })
                        .into(((CircleImageView) findViewById(R.id.civ_profile_picture)));
            }
        }
    }

    /**
     * Instagram cases get the fixed Instagram avatar, untinted and with no label. Others get a
     * grey circle tinted with TAPUtils.getRandomColor for the full name, and a label with up to 2
     * initials from TAPUtils.getInitials. A null full name is passed on to both helpers as it is.
     */
    private void loadInitialsToProfilePicture() {
        CaseModel caseDetail = null == caseDetailResponse ? null : caseDetailResponse.getCaseDetail();
        if (null != caseDetail && "instagram".equals(caseDetail.getMedium())) {
            ((CircleImageView) findViewById(R.id.civ_profile_picture))
                    .setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.ic_avatar_instagram));
            ImageViewCompat.setImageTintList((CircleImageView) findViewById(R.id.civ_profile_picture), null);
            findViewById(R.id.tv_profile_picture_label).setVisibility(View.GONE);
        } else {
            String fullName = null == caseDetail ? null : caseDetail.getUserFullName();
            ImageViewCompat.setImageTintList((CircleImageView) findViewById(R.id.civ_profile_picture),
                    ColorStateList.valueOf(TAPUtils.getRandomColor(this, fullName)));
            ((CircleImageView) findViewById(R.id.civ_profile_picture))
                    .setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.tap_bg_circle_9b9b9b));
            ((TextView) findViewById(R.id.tv_profile_picture_label)).setText(TAPUtils.getInitials(fullName, 2));
            findViewById(R.id.tv_profile_picture_label).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restyles the tab bar from previousPosition to currentPosition and slides the indicator
     * between them. It returns without changing anything when the positions are equal or when
     * either one is outside 0 to 2.
     */
    private void switchTab(int previousPosition, int currentPosition, boolean setItem) {
        if (previousPosition == currentPosition) {
            return;
        }

        ImageView iconOld;
        ImageView iconNew;
        TextView labelOld;
        TextView labelNew;
        ImageView indicatorOld;
        ImageView indicatorNew;

        switch (currentPosition) {
            case 0:
                indicatorNew = findViewById(R.id.iv_tab_case_details_indicator);
                iconNew = findViewById(R.id.iv_case_details_icon);
                labelNew = findViewById(R.id.tv_tab_case_details);
                break;
            case 1:
                indicatorNew = findViewById(R.id.iv_tab_contact_info_indicator);
                iconNew = findViewById(R.id.iv_contact_info_icon);
                labelNew = findViewById(R.id.tv_tab_contact_info);
                break;
            case 2:
                indicatorNew = findViewById(R.id.iv_tab_chat_history_indicator);
                iconNew = findViewById(R.id.iv_chat_history_icon);
                labelNew = findViewById(R.id.tv_tab_chat_history);
                break;
            default:
                return;
        }

        switch (previousPosition) {
            case 0:
                indicatorOld = findViewById(R.id.iv_tab_case_details_indicator);
                iconOld = findViewById(R.id.iv_case_details_icon);
                labelOld = findViewById(R.id.tv_tab_case_details);
                break;
            case 1:
                indicatorOld = findViewById(R.id.iv_tab_contact_info_indicator);
                iconOld = findViewById(R.id.iv_contact_info_icon);
                labelOld = findViewById(R.id.tv_tab_contact_info);
                break;
            case 2:
                indicatorOld = findViewById(R.id.iv_tab_chat_history_indicator);
                iconOld = findViewById(R.id.iv_chat_history_icon);
                labelOld = findViewById(R.id.tv_tab_chat_history);
                break;
            default:
                return;
        }

        // Updated before the pager is moved so that the onPageSelected callback triggered by
        // setCurrentItem sees no change and returns early.
        currentTab = currentPosition;

        if (setItem) {
            ((ViewPager) findViewById(R.id.vp_case_detail)).setCurrentItem(currentPosition);
        }

        // The new tab's icon and label take the primary colour at full opacity, and the old tab's
        // icon is tinted and faded to 0.4.
        ImageViewCompat.setImageTintList(iconNew, androidx.core.content.ContextCompat.getColorStateList(this, R.color.tapColorPrimary));
        iconNew.setAlpha(1.0f);
        ImageViewCompat.setImageTintList(iconOld, androidx.core.content.ContextCompat.getColorStateList(this, R.color.tapBlack19));
        iconOld.setAlpha(0.4f);
        labelNew.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.tapColorPrimary));
        labelOld.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.transparentBlack1940));

        // Example: with the old indicator at x 0 and the new one at x 360, the distance is 360 and
        // the old indicator slides 360 px right.
        float distance = indicatorNew.getX() - indicatorOld.getX();

        // The old indicator is only a moving visual. After 100 ms the new one is shown, and the
        // old one is hidden and its translation reset to 0, so it sits in its own place the next
        // time it is used.
        indicatorOld.animate()
                .translationXBy(distance)
                .setDuration(100L)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> {
                    indicatorNew.setVisibility(View.VISIBLE);
                    indicatorOld.setVisibility(View.INVISIBLE);
                    indicatorOld.setTranslationX(0f);
                })
                .start();
    }

    /**
     * Keeps the tab bar in step with swipes. It passes false so switchTab does not move the pager
     * a second time.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int i) {
            switchTab(currentTab, i, false);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * The result is set before super.onBackPressed finishes the screen, so the caller receives
     * caseDetailResponse, including any edits made by onActivityResult.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("kExtrasCaseDetail", caseDetailResponse);
        setResult(RESULT_OK, data);
        super.onBackPressed();
        overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right);
    }

    /**
     * Results are read only when they are RESULT_OK and carry an action; the request code is not
     * checked. The action chooses which field of caseDetailResponse is updated. A missing extra
     * keeps the current value, and a null string field becomes "".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (null == data || null == data.getAction()) {
                return;
            }
            String message;
            switch (data.getAction()) {
                // The user is replaced, and four case fields are copied from it with null turned
                // into "". Only this action redraws the header name and avatar.
                case "kBroadcastActionEditContactInfo":
                    UserModel userModel = data.getParcelableExtra("kExtrasUser");
                    if (null != userModel) {
                        if (null != caseDetailResponse) {
                            caseDetailResponse.setUser(userModel);
                        }
                        if (null != caseDetailResponse && null != caseDetailResponse.getCaseDetail()) {
                            caseDetailResponse.getCaseDetail().setUserFullName(null == userModel.getFullName() ? "" :
                                    userModel.getFullName());
                        }
                        if (null != caseDetailResponse && null != caseDetailResponse.getCaseDetail()) {
                            caseDetailResponse.getCaseDetail().setUserAlias(null == userModel.getAlias() ? "" :
                                    userModel.getAlias());
                        }
                        if (null != caseDetailResponse && null != caseDetailResponse.getCaseDetail()) {
                            caseDetailResponse.getCaseDetail().setUserEmail(null == userModel.getEmail() ? "" :
                                    userModel.getEmail());
                        }
                        if (null != caseDetailResponse && null != caseDetailResponse.getCaseDetail()) {
                            caseDetailResponse.getCaseDetail().setUserPhone(null == userModel.getPhone() ? "" :
                                    userModel.getPhone());
                        }
                    }
                    message = getString(R.string.contact_details_updated);
                    showSnackBar(message, R.drawable.ic_check, R.color.tapWhite,
                            R.drawable.bg_error_info_black);
                    setUserName();
                    setProfilePicture();
                    break;
                // A missing value keeps the existing remark, or "" if that remark is null.
                case "kBroadcastActionUpdateCaseNotes":
                    if (null != caseDetailResponse && null != caseDetailResponse.getCaseDetail()) {
                        caseDetailResponse.getCaseDetail().setAgentRemark(
                                null == data.getStringExtra("kExtrasValue") ?
                                        (null == caseDetailResponse.getCaseDetail().getAgentRemark() ? "" :
                                                caseDetailResponse.getCaseDetail().getAgentRemark()) :
                                        data.getStringExtra("kExtrasValue"));
                    }
                    message = getString(R.string.remarks_for_case_updated);
                    showSnackBar(message, R.drawable.ic_check, R.color.tapWhite,
                            R.drawable.bg_error_info_black);
                    break;
                // Updates the alias on the user model only; the name in the header is not redrawn.
                case "kBroadcastActionUpdateAlias":
                    if (null != caseDetailResponse && null != caseDetailResponse.getUser()) {
                        caseDetailResponse.getUser().setAlias(
                                null == data.getStringExtra("kExtrasValue") ?
                                        (null == caseDetailResponse.getUser().getAlias() ? "" :
                                                caseDetailResponse.getUser().getAlias()) :
                                        data.getStringExtra("kExtrasValue"));
                    }
                    message = getString(R.string.alias_updated);
                    showSnackBar(message, R.drawable.ic_check, R.color.tapWhite,
                            R.drawable.bg_error_info_black);
                    break;
                case "kBroadcastActionUpdateUserRemarks":
                    if (null != caseDetailResponse && null != caseDetailResponse.getUser()) {
                        caseDetailResponse.getUser().setAgentRemark(
                                null == data.getStringExtra("kExtrasValue") ?
                                        (null == caseDetailResponse.getUser().getAgentRemark() ? "" :
                                                caseDetailResponse.getUser().getAgentRemark()) :
                                        data.getStringExtra("kExtrasValue"));
                    }
                    message = getString(R.string.remarks_for_contact_updated);
                    showSnackBar(message, R.drawable.ic_check, R.color.tapWhite,
                            R.drawable.bg_error_info_black);
                    break;
                // A null list keeps the current segments instead of clearing them.
                case "kBroadcastActionUpdateUserSegments":
                    if (null != caseDetailResponse) {
                        caseDetailResponse.setUserSegments(
                                null == data.getParcelableArrayListExtra("kExtrasUserSegments") ?
                                        caseDetailResponse.getUserSegments() :
                                        data.getParcelableArrayListExtra("kExtrasUserSegments"));
                    }
                    message = getString(R.string.contact_segments_updated);
                    showSnackBar(message, R.drawable.ic_check, R.color.tapWhite,
                            R.drawable.bg_error_info_black);
                    break;
                // Unlike the other actions, this one shows no snackbar.
                case "kBroadcastActionUpdateUserTags":
                    if (null != caseDetailResponse && null != caseDetailResponse.getUser()) {
                        caseDetailResponse.getUser().setUserTags(
                                null == data.getStringArrayListExtra("kExtrasValue") ?
                                        caseDetailResponse.getUser().getUserTags() :
                                        data.getStringArrayListExtra("kExtrasValue"));
                    }
                    break;
            }
        }
    }

    /**
     * Writes the broadcast name straight into the header without changing caseDetailResponse, so a
     * later setUserName call draws the stored name again. A missing extra sets the text to null,
     * which leaves the TextView empty.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null == intent ? null : intent.getAction();
            if (null == action) {
                return;
            }

            String value = intent.getStringExtra("kExtrasName");

            switch (action) {
                case "kBroadcastActionUpdateName":
                    ((TextView) findViewById(R.id.tv_name)).setText(value);
                    break;
            }
        }
    };

    /**
     * One colour tints the icon and also colours the text. Tapping the container hides the bar at
     * once; otherwise it hides after 3000 ms.
     */
    public final void showSnackBar(String string, int drawable, int color, int bgDrawable) {
        runOnUiThread(() -> {
            ImageView snackBarIcon = findViewById(R.id.iv_snackbar_icon);
            snackBarIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(this, drawable));
            ImageViewCompat.setImageTintList(snackBarIcon, androidx.core.content.ContextCompat.getColorStateList(this, color));

            ((TextView) findViewById(R.id.tv_snackbar_text)).setText(string);
            ((TextView) findViewById(R.id.tv_snackbar_text)).setTextColor(androidx.core.content.ContextCompat.getColor(this, color));
            ((ConstraintLayout) findViewById(R.id.cl_snackbar_container)).setBackground(androidx.core.content.ContextCompat.getDrawable(this, bgDrawable));

            ((ConstraintLayout) findViewById(R.id.cl_snackbar_container)).setOnClickListener(view -> hideSnackBar());
            findViewById(R.id.cl_custom_snackbar).setVisibility(View.VISIBLE);

            // A newer snackbar replaces the pending hide of an earlier one.
            snackBarHandler.removeCallbacksAndMessages(null);
            snackBarHandler.postDelayed(this::hideSnackBar, 3000);
        });
    }

    /**
     * Clears the tap listener as well as hiding the bar. A timed hide that is still pending runs
     * later and repeats the same steps on the hidden view.
     */
    private void hideSnackBar() {
        runOnUiThread(() -> {
            ((ConstraintLayout) findViewById(R.id.cl_snackbar_container)).setOnClickListener(null);
            findViewById(R.id.cl_custom_snackbar).setVisibility(View.GONE);
        });
    }
}
