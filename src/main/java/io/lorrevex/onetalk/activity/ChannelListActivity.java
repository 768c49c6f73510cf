/*
 * Shows a bottom-sheet list of channels and returns the user's choice to the caller as an activity
 * result under request code SELECT_CHANNEL. Companion.start launches it in one of two modes and
 * puts the ordinal of Type in the intent. In CHANNEL_TYPE mode the sheet lists two built-in
 * entries, lets the user highlight one and returns its integer id through the continue button. In
 * DEFAULT mode it lists the caller's channels and returns the tapped ChannelModel at once. Every
 * exit path goes through onBackPressed, which slides the sheet down before the activity finishes.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.ChannelAdapter;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.model.ChannelModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelListActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Only the ordinal travels in the intent, so reordering these constants changes which mode an
     * int maps to.
     */
    public enum Type {CHANNEL_TYPE, DEFAULT}

    private ArrayList<ChannelModel> channelList;
    private String instanceKey;
    private ChannelAdapter adapter;
    /**
     * Holds the ordinal of Type read from the intent, or -1 if the extra is absent; it is compared
     * with CHANNEL_TYPE.ordinal() to pick the mode.
     */
    private int type = -1;
    /**
     * Holds the id of the highlighted entry in CHANNEL_TYPE mode; it stays -1 until a tap, and
     * selectChannel treats -1 as nothing chosen.
     */
    private int selectedChannelType = -1;
    /**
     * Holds the row to highlight in DEFAULT mode, taken from the caller; -1 means no row.
     */
    private int selectedIndex = -1;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Packs the four extras that initData reads back under the same keys and starts for
         * result, so the caller receives the choice in onActivityResult with SELECT_CHANNEL.
         */
        private void start(Activity activity, String instanceKey, ArrayList<ChannelModel> channelList, int selectedIndex,
                          Type type) {
            Intent channelIntent = new Intent(activity, ChannelListActivity.class);
            channelIntent.putExtra("kExtrasInstanceKey", instanceKey);
            channelIntent.putParcelableArrayListExtra("kExtrasChannelList", channelList);
            channelIntent.putExtra("kExtrasIndex", selectedIndex);
            channelIntent.putExtra("kExtrasType", type.ordinal());
            activity.startActivityForResult(channelIntent, Constants.RequestCode.SELECT_CHANNEL);
            activity.overridePendingTransition(R.anim.tap_slide_up, R.anim.tap_stay);
        }

        /**
         * DEFAULT mode: the caller's list is shown and selectedIndex marks the current row.
         */
        public void start(Activity context, String instanceKey, ArrayList<ChannelModel> channelList, int selectedIndex) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
            Intrinsics.checkNotNullParameter(channelList, "channelList");
            start(context, instanceKey, channelList, selectedIndex, Type.DEFAULT);
        }

        /**
         * CHANNEL_TYPE mode: the list is generated here and no row starts highlighted.
         */
        public void start(Activity context, String instanceKey) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
            ArrayList<ChannelModel> channelTypePickerItems = generateChannelTypePickerItems();
            start(context, instanceKey, channelTypePickerItems, -1, Type.CHANNEL_TYPE);
        }

        /**
         * Builds the two picker entries with ids 1 and 2. Only the id, the display name and the
         * icon are set, and every other constructor argument is null. The id is what selectChannel
         * later returns.
         */
        private ArrayList<ChannelModel> generateChannelTypePickerItems() {
            ArrayList<ChannelModel> channelTypePickerItems = new ArrayList<>();
            ChannelModel channel1 = new ChannelModel(
                    1,
                    null,
                    "WhatsApp SME",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    R.drawable.ic_channel_whatsapp_sme);
            ChannelModel channel2 = new ChannelModel(
                    2,
                    null,
                    "WhatsApp Business API",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    R.drawable.ic_channel_whatsapp_ba);
            channelTypePickerItems.add(channel1);
            channelTypePickerItems.add(channel2);
            return channelTypePickerItems;
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Always styles the continue button as active, hides its spinner and wires it to
     * selectChannel. Taps made before any selection are rejected there, not here.
     */
    private void checkAndShowContinueButtonAvailable() {
        ((LinearLayout) findViewById(R.id.ll_button_continue))
                .setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.tap_bg_button_active_ripple));
        ((TextView) findViewById(R.id.tv_button_continue))
                .setTextColor(androidx.core.content.ContextCompat.getColor(this,R.color.tapColorTextLight));
        ((ProgressBar) findViewById(R.id.pb_button_continue))
                .setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.ll_button_continue))
                .setOnClickListener(v -> selectChannel());
    }

    private void initData() {
        // Missing extras fall back to an empty key and an empty list so later code never sees
        // null; an empty list makes initRecyclerView show the empty label.
        instanceKey = getIntent().getStringExtra("kExtrasInstanceKey");
        if (instanceKey == null) {
            instanceKey = "";
        }

        channelList = getIntent().getParcelableArrayListExtra("kExtrasChannelList");
        if (channelList == null) {
            channelList = new ArrayList<>();
        }

        // Both ints default to -1 when absent. A type of -1 matches neither mode and takes the
        // non-CHANNEL_TYPE branches.
        selectedIndex = getIntent().getIntExtra("kExtrasIndex", -1);
        type = getIntent().getIntExtra("kExtrasType", -1);
    }

    private void initRecyclerView() {
        if(type == Type.CHANNEL_TYPE.ordinal()) {
            // In CHANNEL_TYPE mode a tap only records and highlights the choice; the continue
            // button sends the result later.
            adapter = new ChannelAdapter(channelList, model -> {
                // A null model or a model without an id is ignored, which leaves any earlier
                // selection in place.
                Integer id = model != null ? model.getId() : null;
                if (id == null) {
                    return;
                }

                selectedChannelType = id;
                // The highlight uses the tapped model's position in channelList, so tapping the
                // second entry sets index 1.
                adapter.setSelectedIndex(channelList.indexOf(model));
                checkAndShowContinueButtonAvailable();
            });
        } else {
            // In DEFAULT mode a tap returns the whole model as a parcelable extra and closes at
            // once. setResult comes before onBackPressed so the result is in place when the
            // activity finishes.
            adapter = new ChannelAdapter(channelList, model -> {
                Intent intent = new Intent();
                intent.putExtra("kExtrasChannel", model);
                setResult(RESULT_OK, intent);
                onBackPressed();
            });
            // Applies the caller's index after the adapter is constructed.
            adapter.setSelectedIndex(selectedIndex);
        }
        ((RecyclerView) findViewById(R.id.rv_channel))
                .setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.rv_channel))
                .setAdapter(adapter);
        // When the list is empty, the recycler is hidden and the empty label is shown instead.
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            ((TextView) findViewById(R.id.tv_empty))
                    .setVisibility(View.VISIBLE);
            ((RecyclerView) findViewById(R.id.rv_channel))
                    .setVisibility(View.GONE);
        }
    }

    private void initView() {
        Window window = getWindow();
        Utils.setTransparentStatusBar(window);

        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Only CHANNEL_TYPE mode replaces the title. Otherwise the continue-button container is
        // hidden, because taps return immediately.
        if(type == Type.CHANNEL_TYPE.ordinal()) {
            TextView title = (TextView) findViewById(R.id.tv_title);
            title.setText(getString(R.string.channel_type));
        } else {
            ((FrameLayout) findViewById(R.id.fl_button_container))
                    .setVisibility(View.GONE);
        }

        (findViewById(R.id.v_dismiss))
                .setOnClickListener((android.view.View.OnClickListener)
                        (android.view.View it) -> ChannelListActivity.this.onBackPressed());
        (findViewById(R.id.iv_button_close))
                .setOnClickListener((android.view.View.OnClickListener)
                        (android.view.View it) -> ChannelListActivity.this.onBackPressed());
        (findViewById(R.id.cl_bottom_sheet_container))
                .setOnClickListener((android.view.View.OnClickListener) (android.view.View it) -> {
                    // This no-op listener makes the sheet consume taps inside it, so they are not
                    // handled as clicks by views beneath it.
                    return;
                });
        (findViewById(R.id.v_dismiss))
                .post(new Runnable() {

                    // Posted so it runs after layout. It eases the sheet to a 32 dp offset over
                    // 200 ms, the resting position that onBackPressed animates away from.
                    public final void run() {
                        ((ConstraintLayout) ChannelListActivity.this
                                .findViewById(R.id.cl_bottom_sheet_container))
                                .animate()
                                .translationY(Utils.convertDpToPx(32.0F, ChannelListActivity.this))
                                .setInterpolator(new DecelerateInterpolator())
                                .setDuration(200L)
                                .start();
                    }
                });
        // Runs in both modes; in DEFAULT mode the button sits inside the hidden container.
        checkAndShowContinueButtonAvailable();
    }

    private void selectChannel() {
        // The sentinel -1 means continue was tapped before any entry was chosen, so a toast is
        // shown and the sheet stays open.
        if(selectedChannelType < 0) {
            Toast.makeText(this, getString(R.string.please_select_a_channel), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // Returns the integer id rather than the model, although the DEFAULT tap path uses the
        // same extra key.
        intent.putExtra("kExtrasChannel", selectedChannelType);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * The sheet slides off first: it moves 960 dp down with acceleration over 200 ms. Only in the
     * end action does the real back call finish the activity and apply the fade-out transition.
     */
    @Override
    public void onBackPressed() {
        (findViewById(R.id.v_dismiss)).post(new Runnable() {

            public final void run() {
                ((ConstraintLayout) ChannelListActivity.this.findViewById(R.id.cl_bottom_sheet_container))
                        .animate()
                        .translationY(Utils.convertDpToPx(960.0F,
                                ChannelListActivity.this))
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(200L)
                        .withEndAction(new Runnable() {

                            public final void run() {
                                // Any exception here is printed and swallowed so it does not
                                // escape the animation callback.
                                try {
                                    ChannelListActivity.super.onBackPressed();
                                    ChannelListActivity.this.overridePendingTransition(R.anim.tap_stay,
                                            R.anim.tap_fade_out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .start();
            }
        });
    }

    /**
     * initData must run first because initView and initRecyclerView both read type, and the
     * recycler also needs channelList and selectedIndex.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_channel_list);
        initData();
        initView();
        initRecyclerView();
    }
}
