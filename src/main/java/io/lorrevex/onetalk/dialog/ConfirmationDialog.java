/*
 * Builds and shows a configurable confirmation dialog with an optional title, HTML message, check
 * box, user card, item picker and two buttons. Callers fill a Builder, then call build() or
 * Builder.show(). The dialog keeps that Builder and reads its settings in onCreate, where initView
 * binds the views and runs the setup steps in a fixed order. The Builder also holds live state:
 * the picker writes the chosen index back into it, and dismiss() only proceeds once build() has
 * stored the dialog there. The item picker works either as a filterable dropdown under an EditText
 * or as a bottom sheet, and it can keep the right button styled as disabled until a different item
 * is picked.
 */
package io.lorrevex.onetalk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import io.lorrevex.LorreVex.Helper.CircleImageView;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.ItemDropdownAdapter;
import io.lorrevex.onetalk.fragment.ItemPickerBottomSheetFragment;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.ItemListInterface;
import io.lorrevex.onetalk.listener.KeyboardObserverInterface;

import java.util.ArrayList;

/**
 * Dialog whose layout and behavior come entirely from its Builder. Create it through
 * Builder.build() so the Builder's dialog reference is set, because dismiss() and the default
 * button listeners depend on that reference.
 */
public class ConfirmationDialog extends Dialog {
    private static final String TAG = ConfirmationDialog.class.getSimpleName();

    /**
     * Set by Builder.build() and set again in onCreate from the builder. show() and dismiss() do
     * nothing while it is null or is a finishing Activity.
     */
    protected Context context;

    private ConstraintLayout clBackgroundContainer;
    private ConstraintLayout clDialogContainer;
    private ConstraintLayout clTitle;
    private ConstraintLayout clCheckBox;
    private ConstraintLayout clButtonRight;
    private ConstraintLayout clItemPicker;
    private ConstraintLayout clUserInfo;
    private TextView tvTitle;
    private TextView tvMessage;
    private TextView tvButtonRightText;
    private TextView tvButtonLeft;
    private TextView tvCheckBox;
    private TextView tvUserName;
    private TextView tvUserEmail;
    private TextView tvItemPickerTitle;
    private TextView tvItemPicker;
    private TextView tvAvatarLabel;
    private ImageView ivTitleDrawable;
    private ImageView ivButtonRightIcon;
    private ImageView ivItemPickerIcon;
    private ImageView ivItemPickerChevron;
    private CheckBox checkBox;
    private CircleImageView civAvatar;
    private EditText etItemPicker;
    private CardView cvDropdown;
    private RecyclerView rvDropdown;

    /**
     * Shared with the caller. The picker writes the current selection into it, so a later dialog
     * built from the same Builder starts from the last pick rather than the initial index.
     */
    private final Builder builder;
    /**
     * Only the keyboard observer installed in dropdown picker mode updates this. In every other
     * mode it stays false, so taps on the card always go to hideDropdown.
     */
    private boolean isKeyboardOpened;

    /**
     * Handles taps on the area outside the dialog card. It checks the same cancelable flag that
     * build() passes to setCancelable.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (builder.isCancelable) {
                ConfirmationDialog.this.dismiss();
            }
        }
    };

    /**
     * Handles taps inside the card. It closes the keyboard if that is open and otherwise closes
     * the dropdown, so one tap never closes both.
     */
    private final View.OnClickListener hideKeyboardOrDropdownListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboardOrDropdown();
        }
    };

    public ConfirmationDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    /**
     * Every dismiss call, including the one made after a button click, first closes a visible
     * dropdown and returns. Only a call made while the dropdown is hidden actually dismisses the
     * dialog. Nothing happens when the builder has no dialog yet or the host Activity is
     * finishing.
     */
    @Override
    public void dismiss() {
        if (ConfirmationDialog.this.builder.dialog != null &&
                context != null &&
                (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            if (cvDropdown != null && cvDropdown.getVisibility() == View.VISIBLE) {
                hideDropdown();
            }
            else {
                super.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation);
        context = ConfirmationDialog.this.builder.context;
        initView();
    }

    @Override
    public void show() {
        // Skips showing for a finishing Activity and catches BadTokenException, which the window
        // manager raises when the Activity's window token is no longer valid. In that case the
        // dialog simply stays hidden.
        if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                super.show();
            }
            catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Undoes showDropdown. It collapses the card, clears the EditText's focus so the focus
     * listener switches to the inactive background, closes the keyboard and turns the chevron back
     * to 0 degrees over 200 ms.
     */
    private void hideDropdown() {
        cvDropdown.setVisibility(View.GONE);
        etItemPicker.clearFocus();

        if (builder.context != null && builder.context instanceof Activity) {
            TAPUtils.dismissKeyboard((Activity) builder.context);
        }

        ivItemPickerChevron.animate()
            .rotation(0f)
            .setDuration(200)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .start();
    }

    /**
     * Closes the keyboard for the picker EditText and leaves the dropdown as it is. It only acts
     * when the builder context is an Activity.
     */
    private void hideKeyboard() {
        if (builder.context != null && builder.context instanceof Activity) {
            TAPUtils.dismissKeyboard((Activity) builder.context, etItemPicker);
        }
    }

    private void hideKeyboardOrDropdown() {
        if (isKeyboardOpened) {
            hideKeyboard();
        }
        else {
            hideDropdown();
        }
    }

    private void initView() {
        // A transparent window background means only the layout's own container backgrounds are
        // drawn.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        clBackgroundContainer = findViewById(R.id.cl_background_container);
        clDialogContainer = findViewById(R.id.cl_dialog_container);
        clTitle = findViewById(io.lorrevex.onetalk.sistech.R.id.cl_title);
        clCheckBox = findViewById(R.id.cl_check_box);
        clItemPicker = findViewById(R.id.cl_item_picker);
        clUserInfo = findViewById(R.id.cl_user_info);
        clButtonRight = findViewById(R.id.cl_button_right);
        ivTitleDrawable = findViewById(R.id.iv_title_drawable);
        ivButtonRightIcon = findViewById(R.id.iv_button_right_icon);
        ivItemPickerIcon = findViewById(R.id.iv_item_picker_icon);
        ivItemPickerChevron = findViewById(R.id.iv_item_picker_chevron);
        civAvatar = findViewById(R.id.civ_avatar);
        tvTitle = findViewById(io.lorrevex.onetalk.sistech.R.id.tv_title);
        tvMessage = findViewById(R.id.tv_message);
        tvButtonRightText = findViewById(R.id.tv_button_right_text);
        tvButtonLeft = findViewById(R.id.tv_button_left);
        tvCheckBox = findViewById(R.id.tv_check_box);
        tvAvatarLabel = findViewById(R.id.tv_avatar_label);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserEmail = findViewById(R.id.tv_user_email);
        tvItemPickerTitle = findViewById(R.id.tv_label_item_picker_title);
        tvItemPicker = findViewById(R.id.tv_item_picker);
        etItemPicker = findViewById(R.id.et_item_picker);
        cvDropdown = findViewById(R.id.cv_dropdown);
        rvDropdown = findViewById(R.id.rv_dropdown);
        checkBox = findViewById(R.id.cb_dialog_check_box);

        // Order matters here. setDialogButtonText applies the configured right button background
        // first, and setupItemPicker may then replace it with the disabled look.
        setDialogContainer();
        setDialogTitle();
        setDialogMessage();
        setDialogButtonText();
        setButtonListener();
        setupCheckBox();
        setupUserInfo();
        setupItemPicker();
    }

    private void setButtonListener() {
        // Both buttons read the single builder.dismissOnClick flag. Whichever click listener
        // setter was called last decides auto-dismiss for both buttons.
        clButtonRight.setOnClickListener(new ConfirmationDialogClickListener(builder.rightButtonListener, builder.dismissOnClick));
        tvButtonLeft.setOnClickListener(new ConfirmationDialogClickListener(builder.leftButtonListener, builder.dismissOnClick));
    }

    private void setDialogButtonText() {
        tvButtonRightText.setText(builder.rightButtonText);
        tvButtonLeft.setText(builder.leftButtonText);
        // A null value means no icon. Any non-null value must be a valid drawable resource.
        if (null == builder.rightButtonDrawableRes) {
            ivButtonRightIcon.setVisibility(View.GONE);
        }
        else {
            ivButtonRightIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(context, builder.rightButtonDrawableRes));
            ivButtonRightIcon.setVisibility(View.VISIBLE);
        }
        // This is applied unconditionally, so rightButtonBackgroundRes must not be null.
        // showRightButtonDisabled and showRightButtonEnabled can later replace it.
        clButtonRight.setBackground(androidx.core.content.ContextCompat.getDrawable(context, builder.rightButtonBackgroundRes));
    }

    private void setDialogContainer() {
        // These paddings are pixel values and are unboxed here, so none of the four Builder
        // padding fields may be null.
        clDialogContainer.setPadding(
            builder.containerLeftPadding, builder.containerTopPadding,
            builder.containerRightPadding, builder.containerBottomPadding);

        // The dropdown card's margins follow the container padding relative to its defaults. With
        // the default left padding, the converted 16 is added and then subtracted, so the margin
        // is unchanged; raising the left padding by 8 px widens the left margin by 8 px. The top
        // margin moves the opposite way with the bottom padding: 8 px above its default of 12
        // lowers the top margin by 8 px. The same params object is edited and set back.
        ConstraintLayout.LayoutParams paramTop = (ConstraintLayout.LayoutParams) cvDropdown.getLayoutParams();
        paramTop.setMargins(
            paramTop.leftMargin + builder.containerLeftPadding - Math.round(Utils.convertDpToPx(16f, builder.context)),
            paramTop.topMargin - builder.containerBottomPadding + Math.round(Utils.convertDpToPx(12f, builder.context)),
            paramTop.rightMargin + builder.containerRightPadding - Math.round(Utils.convertDpToPx(16f, builder.context)),
            paramTop.bottomMargin
        );
        cvDropdown.setLayoutParams(paramTop);
        cvDropdown.requestLayout();

        // The inner container is clickable and consumes taps on the card. Only taps outside the
        // card reach this dismiss listener.
        clBackgroundContainer.setOnClickListener(dismissListener);
        clDialogContainer.setOnClickListener(hideKeyboardOrDropdownListener);
    }

    private void setDialogMessage() {
        // A null or empty message hides the text view. Otherwise the text is parsed as HTML, so
        // markup renders and any literal angle brackets the caller wants shown must be escaped.
        if (builder.dialogMessage == null || builder.dialogMessage.isEmpty()) {
            tvMessage.setVisibility(View.GONE);
        } else {
            // API levels above N use the overload that takes flags, with legacy mode. Older levels
            // use the one-argument form.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                tvMessage.setText(Html.fromHtml(builder.dialogMessage, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMessage.setText(Html.fromHtml(builder.dialogMessage));
            }

            // TextView.setTextSize(float) takes scaled pixels. The default of 0 leaves the size
            // defined in the layout.
            if (builder.dialogMessageFontSize > 0) {
                tvMessage.setTextSize(builder.dialogMessageFontSize);
            }
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setDialogTitle() {
        // A null or empty title hides the whole title row, including the drawable, whatever
        // titleDrawableRes holds.
        if (builder.dialogTitle == null || builder.dialogTitle.isEmpty()) {
            clTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            ivTitleDrawable.setVisibility(View.GONE);
            return;
        }

        clTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(builder.dialogTitle);
        tvTitle.setVisibility(View.VISIBLE);
        // titleColorRes colors the title text and, further down, is also used as the tint of the
        // title drawable.
        tvTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, builder.titleColorRes));

        if (builder.dialogTitleFontSize > 0) {
            tvTitle.setTextSize(builder.dialogTitleFontSize);
        }

        if (builder.titleDrawableRes == null) {
            return;
        }

        // titleDrawableSize is used as raw pixels for both width and height. When it is null, the
        // square defaults to the converted 16.
        int drawableSize = builder.titleDrawableSize != null
                ? builder.titleDrawableSize
                : Math.round(Utils.convertDpToPx(16f, builder.context));

        ivTitleDrawable.getLayoutParams().width = drawableSize;
        ivTitleDrawable.getLayoutParams().height = drawableSize;
        ivTitleDrawable.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(ConfirmationDialog.this.context, builder.titleDrawableRes));
        ImageViewCompat.setImageTintList(ivTitleDrawable, androidx.core.content.ContextCompat.getColorStateList(context, builder.titleColorRes));
        ivTitleDrawable.setVisibility(View.VISIBLE);
    }

    private void setupCheckBox() {
        // The check box row is shown only when a listener and non-empty text are both given.
        // Otherwise its visibility is left as the layout defines it.
        if (null == builder.checkBoxListener ||
            null == builder.checkBoxText ||
            builder.checkBoxText.isEmpty()) {
            return;
        }
        tvCheckBox.setText(builder.checkBoxText);
        clCheckBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener(builder.checkBoxListener);
    }

    private void setupItemPicker() {
        // The picker is built only when context is a FragmentActivity and the list is non-empty, because both
        // modes below cast context to FragmentActivity.
        if (!(ConfirmationDialog.this.context instanceof FragmentActivity) ||
            null == builder.itemPickerList || builder.itemPickerList.isEmpty()) {
            // With no usable picker, no different item can ever be chosen, so the right button
            // keeps the disabled look for the life of the dialog.
            if (builder.isRequireDifferentItemToSubmit) {
                showRightButtonDisabled();
            }
            return;
        }
        clItemPicker.setVisibility(View.VISIBLE);
        tvItemPickerTitle.setText(builder.itemPickerTitleLabelText);

        // An icon moves the EditText's left padding to the converted 36 so the typed text clears
        // the icon. The bottom sheet text view's padding is not changed.
        if (null != builder.itemPickerIconDrawableRes) {
            ivItemPickerIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(builder.context, builder.itemPickerIconDrawableRes));
            ivItemPickerIcon.setVisibility(View.VISIBLE);
            etItemPicker.setPadding(Math.round(Utils.convertDpToPx(36f, builder.context)), etItemPicker.getPaddingTop(), etItemPicker.getPaddingRight(), etItemPicker.getPaddingBottom());
        }

        if (builder.isDropdownItemPicker) {
            // Using INVISIBLE rather than GONE keeps the text view's space in the layout.
            tvItemPicker.setVisibility(View.INVISIBLE);
            etItemPicker.setVisibility(View.VISIBLE);
            etItemPicker.setHint(builder.itemPickerPlaceholderText);

            // Out-of-range indices, including the default of -1, leave only the placeholder
            // showing. This setText runs before the text watcher is attached, so it neither
            // filters the list nor opens the dropdown.
            if (builder.itemPickerSelectedIndex >= 0 &&
                builder.itemPickerList.size() > builder.itemPickerSelectedIndex) {
                etItemPicker.setText(builder.itemPickerList.get(builder.itemPickerSelectedIndex));
                ImageViewCompat.setImageTintList(ivItemPickerChevron, androidx.core.content.ContextCompat.getColorStateList(context, R.color.tapColorPrimary));
            }

            // The initial selection is passed to the adapter as text, and it is empty when there
            // is no valid index.
            String initialSelectedItem = builder.itemPickerSelectedIndex >= 0 &&
                builder.itemPickerList.size() > builder.itemPickerSelectedIndex
                    ? builder.itemPickerList.get(builder.itemPickerSelectedIndex)
                    : "";
            // This starts as a copy of the full list and is the single list shared by the adapter
            // and the watcher. The watcher clears and refills it in place, then passes the same
            // object back through setItems.
            ArrayList<String> filteredItemList = new ArrayList<>(builder.itemPickerList);
            ItemDropdownAdapter adapter = new ItemDropdownAdapter(
                filteredItemList,
                initialSelectedItem,
                new ItemListInterface() {
                    @Override
                    public void onItemSelected(int index) {
                        // Adapter positions index into the filtered list, so the item is mapped
                        // back to its place in the full list with indexOf. For example, with
                        // Apple, Banana and Cherry filtered by "an", the list holds only Banana;
                        // position 0 maps to full index 1. If the list has duplicates, indexOf
                        // returns the first match.
                        String selectedItem = filteredItemList.get(index);
                        if (builder.itemPickerList.contains(selectedItem)) {
                            int originalSelectedItemIndex = builder.itemPickerList.indexOf(selectedItem);
                            // The index is stored before setText. The text watcher then sees the
                            // query equal to the current selection and restores the full list,
                            // instead of filtering it down to the one chosen item.
                            builder.itemPickerSelectedIndex = originalSelectedItemIndex;
                            etItemPicker.setText(selectedItem);
                            ImageViewCompat.setImageTintList(ivItemPickerChevron, androidx.core.content.ContextCompat.getColorStateList(context, R.color.tapColorPrimary));
                            // itemPickerListener is called without a null check, so it must be set
                            // whenever the picker is shown.
                            builder.itemPickerListener.onItemSelected(originalSelectedItemIndex);

                            if (builder.isRequireDifferentItemToSubmit) {
                                // Picking the starting item again brings back the disabled look.
                                // Any other item enables the button.
                                if (originalSelectedItemIndex == builder.itemPickerInitialIndex) {
                                    showRightButtonDisabled();
                                }
                                else {
                                    showRightButtonEnabled();
                                }
                            }
                        }
                        // This runs even when the item is not found in the full list, so the
                        // dropdown always closes after a tap.
                        hideDropdown();
                    }
                }
            );
            // Swallows layout errors raised while the filtered list changes under the RecyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(builder.context, RecyclerView.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            };

            rvDropdown.setAdapter(adapter);
            rvDropdown.setLayoutManager(linearLayoutManager);
            final TextWatcher itemPickerTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // The watcher detaches itself while it rebuilds the list and reattaches at the
                    // end, so a text change made during the rebuild does not re-enter it.
                    etItemPicker.removeTextChangedListener(this);
                    String query = charSequence.toString();
                    filteredItemList.clear();

                    boolean hasSelectedItem = builder.itemPickerSelectedIndex >= 0 &&
                        builder.itemPickerList.size() > builder.itemPickerSelectedIndex;
                    // An empty query, or text equal to the current selection as after a pick,
                    // lists every item and does not force the dropdown open.
                    if (query.isEmpty() ||
                        (hasSelectedItem && query.equals(builder.itemPickerList.get(builder.itemPickerSelectedIndex)))) {
                        filteredItemList.addAll(builder.itemPickerList);
                    }
                    else {
                        // Any other text is matched as a case-insensitive substring using the
                        // default locale; for example, "ch" keeps Cherry but not Apple. The
                        // dropdown is opened only while the EditText has focus, so text set
                        // without focus just refilters the list.
                        for (String item : builder.itemPickerList) {
                            if (item.toLowerCase().contains(query.toLowerCase())) {
                                filteredItemList.add(item);
                            }
                        }

                        if (etItemPicker.isFocused()) {
                            showDropdown();
                        }
                    }

                    // This is called even when nothing matches, which leaves the dropdown open and
                    // empty.
                    adapter.setItems(filteredItemList);
                    etItemPicker.addTextChangedListener(this);
                }

                @Override
                public void afterTextChanged(Editable editable) { }
            };
            etItemPicker.addTextChangedListener(itemPickerTextWatcher);
            // Gaining focus opens the dropdown. Losing focus only swaps the background and leaves
            // closing the dropdown to hideDropdown.
            etItemPicker.setOnFocusChangeListener((view, focused) -> {
                if (focused) {
                    showDropdown();
                    etItemPicker.setBackground(androidx.core.content.ContextCompat.getDrawable(
                            builder.context,
                            R.drawable.tap_bg_text_field_active));
                }
                else {
                    etItemPicker.setBackground(androidx.core.content.ContextCompat.getDrawable(
                            builder.context,
                            R.drawable.bg_text_field_inactive));
                }
            });
            // The observer watches the host Activity's root view, not the dialog window. Its only
            // effect is to set the flag that hideKeyboardOrDropdown reads.
            Utils.addKeyboardObserver(((FragmentActivity) ConfirmationDialog.this.context)
                .getWindow().getDecorView().getRootView(), new KeyboardObserverInterface() {
                @Override
                public void onKeyboardClosed() {
                    isKeyboardOpened = false;
                }

                @Override
                public void onKeyboardOpened(int keyboardHeight) {
                    isKeyboardOpened = true;
                }
            });
        }
        else {
            // In bottom sheet mode the EditText is removed from the layout and the text view opens
            // a picker sheet when tapped.
            tvItemPicker.setVisibility(View.VISIBLE);
            etItemPicker.setVisibility(View.GONE);
            tvItemPicker.setHint(builder.itemPickerPlaceholderText);

            if (builder.itemPickerSelectedIndex >= 0 &&
                builder.itemPickerList.size() > builder.itemPickerSelectedIndex) {
                tvItemPicker.setText(builder.itemPickerList.get(builder.itemPickerSelectedIndex));
                ImageViewCompat.setImageTintList(ivItemPickerChevron, androidx.core.content.ContextCompat.getColorStateList(context, R.color.tapColorPrimary));
            }
            // A new sheet is created on each tap and receives the current builder index, so it
            // gets the last pick rather than the initial one. The FragmentActivity cast relies on
            // the check at the top of this method.
            tvItemPicker.setOnClickListener(view -> new ItemPickerBottomSheetFragment(
                    builder.itemPickerTitle,
                    builder.itemPickerList,
                    builder.itemPickerSelectedIndex,
                    new ItemListInterface() {
                        @Override
                        public void onItemSelected(int position) {
                            // The caller's listener runs before the index and text are updated,
                            // which is the reverse of the dropdown path. Positions index the full
                            // list directly, because the sheet receives the unfiltered list.
                            builder.itemPickerListener.onItemSelected(position);
                            builder.itemPickerSelectedIndex = position;
                            tvItemPicker.setText(builder.itemPickerList.get(position));
                            ImageViewCompat.setImageTintList(ivItemPickerChevron, androidx.core.content.ContextCompat.getColorStateList(context, R.color.tapColorPrimary));

                            if (builder.isRequireDifferentItemToSubmit) {
                                if (position == builder.itemPickerInitialIndex) {
                                    showRightButtonDisabled();
                                }
                                else {
                                    showRightButtonEnabled();
                                }
                            }
                        }
                    },
                    false
            ).show(((FragmentActivity) ConfirmationDialog.this.context).getSupportFragmentManager(), ""));
        }

        // The button starts disabled in both modes, even when the initial index is valid, because
        // only a move away from itemPickerInitialIndex enables it.
        if (builder.isRequireDifferentItemToSubmit) {
            showRightButtonDisabled();
        }
    }

    private void setupUserInfo() {
        // The user card needs a non-empty name; without one, the card is left as the layout
        // defines it. The email is optional and is hidden when empty.
        if (builder.userInfoName == null || builder.userInfoName.isEmpty()) {
            return;
        }
        tvUserName.setText(builder.userInfoName);
        if (builder.userInfoEmail == null || builder.userInfoEmail.isEmpty()) {
            tvUserEmail.setVisibility(View.GONE);
        }
        else {
            tvUserEmail.setText(builder.userInfoEmail);
            tvUserEmail.setVisibility(View.VISIBLE);
        }

        // Without an image URL, or when Glide fails to load it, the avatar falls back to a tinted
        // circle with initials. The label is hidden first so that it does not cover a successfully
        // loaded image.
        if (getContext() != null) {
            if (builder.userInfoImageUrl == null || builder.userInfoImageUrl.isEmpty()) {
                showUserInfoInitial();
            }
            else {
                tvAvatarLabel.setVisibility(View.GONE);
                com.bumptech.glide.Glide.with(getContext())
                        .load(builder.userInfoImageUrl)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                showUserInfoInitial();
                                // Returning true skips Glide's own handling of the target, so
                                // the fallback stays drawn.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    com.bumptech.glide.load.DataSource dataSource,
                                    boolean isFirstResource) {
                                // Returning false lets Glide place the loaded drawable into
                                // civAvatar as usual.
                                return false;
                            }
                        })
                        .into(civAvatar);
            }
        }

        // This is reached only when a name was given, because the early return above skips it.
        clUserInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of hideDropdown: it shows the card and turns the chevron to 180 degrees over 200 ms.
     * It does not open the keyboard.
     */
    private void showDropdown() {
        cvDropdown.setVisibility(View.VISIBLE);
        ivItemPickerChevron.animate()
            .rotation(180f)
            .setDuration(200)
            .setInterpolator(new AccelerateDecelerateInterpolator())
            .start();
    }

    /**
     * Only the background and the text color change. The click listener from setButtonListener
     * stays attached.
     */
    private void showRightButtonDisabled() {
        clButtonRight.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.tap_bg_button_inactive_ripple));
        tvButtonRightText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.transparentBlack1940));
    }

    /**
     * Replaces any custom rightButtonBackgroundRes with the standard active background.
     */
    private void showRightButtonEnabled() {
        clButtonRight.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.tap_bg_button_active_ripple));
        tvButtonRightText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.tapWhite));
    }

    /**
     * The tint color comes from TAPUtils based on the name. The label shows what
     * TAPUtils.getInitials returns for the name with a count argument of 2, drawn over a plain
     * circle drawable.
     */
    private void showUserInfoInitial() {
        ImageViewCompat.setImageTintList(civAvatar, ColorStateList.valueOf(TAPUtils.getRandomColor(getContext(), builder.userInfoName)));
        tvAvatarLabel.setText(TAPUtils.getInitials(builder.userInfoName, 2));
        civAvatar.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.tap_bg_circle_9b9b9b));
        tvAvatarLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps a button's listener so that the caller's action runs before the optional auto-dismiss.
     * The wrapped listener must not be null.
     */
    private class ConfirmationDialogClickListener implements View.OnClickListener {
        private View.OnClickListener listener;
        private boolean isDismissOnClick;

        ConfirmationDialogClickListener(View.OnClickListener clickListener, boolean dismissOnClick) {
            listener = clickListener;
            isDismissOnClick = dismissOnClick;
        }

        @Override
        public void onClick(View view) {
            // With the default listener, which calls dismiss itself, and auto-dismiss on, dismiss
            // runs twice. An open dropdown is closed by the first call and the dialog by the
            // second.
            listener.onClick(view);
            if (isDismissOnClick) {
                ConfirmationDialog.this.dismiss();
            }
        }
    }

    /**
     * Fluent settings holder in which every setter returns this. The dialog reads most values in
     * onCreate, which runs on the first show, so setters called after build() but before showing
     * still take effect. isCancelable is the exception: it is applied in build().
     */
    public static class Builder {
        protected Context context;
        /**
         * The last dialog built from this Builder. dismiss() and emptyListener depend on it, and
         * each build() replaces it.
         */
        private ConfirmationDialog dialog;

        /**
         * Empty strings hide the title, message, check box and user card sections. For button
         * texts they simply produce empty labels.
         */
        private String dialogTitle = "";
        private String dialogMessage = "";
        private String rightButtonText = "";
        private String leftButtonText = "";
        private String checkBoxText = "";
        private String userInfoName = "";
        private String userInfoEmail = "";
        private String userInfoImageUrl = "";
        private String itemPickerTitleLabelText = "";
        private String itemPickerPlaceholderText = "";
        private String itemPickerTitle = "";

        private Integer titleColorRes = R.color.tapColorTextDark;
        private Integer titleDrawableRes = null;
        private Integer largeTitleDrawableRes = null;
        private Integer titleDrawableSize = null;
        /**
         * Paddings are pixel values. Their defaults are computed in the constructor.
         */
        private Integer containerTopPadding;
        private Integer containerBottomPadding;
        private Integer containerLeftPadding;
        private Integer containerRightPadding;
        private Integer rightButtonBackgroundRes = R.drawable.tap_bg_button_active_ripple;
        private Integer rightButtonDrawableRes = null;
        private Integer itemPickerIconDrawableRes = null;

        /**
         * Held by reference from setItemPicker. A null or empty list means no picker is shown.
         */
        private ArrayList<String> itemPickerList;
        private ItemListInterface itemPickerListener = null;
        private CompoundButton.OnCheckedChangeListener checkBoxListener = null;
        /**
         * Both buttons default to emptyListener, which only dismisses the built dialog.
         */
        View.OnClickListener emptyListener, rightButtonListener, leftButtonListener;

        /**
         * -1 means no selection. The initial index stays fixed, while the selected index moves
         * with each pick and is compared with the initial index to enable the right button.
         */
        private int itemPickerInitialIndex = -1;
        private int itemPickerSelectedIndex = -1;

        /**
         * A value of 0 keeps the layout's font size; only positive values are applied.
         */
        private float dialogTitleFontSize = 0f;
        private float dialogMessageFontSize = 0f;

        private boolean isCancelable = true;
        private boolean dismissOnClick = true;

        /**
         * Chooses the EditText dropdown when true and the bottom sheet when false.
         */
        private boolean isDropdownItemPicker = false;
        private boolean isRequireDifferentItemToSubmit = false;

        public Builder(Context context) {
            // emptyListener is created before any dialog exists, so it looks the dialog up at
            // click time and does nothing if none has been built.
            emptyListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                }
            };
            rightButtonListener = emptyListener;
            leftButtonListener = emptyListener;

            this.context = context;
            // The defaults are 12 for top and bottom and 16 for left and right, converted with
            // Utils.convertDpToPx and rounded to whole pixels. setDialogContainer uses the same
            // constants, so the default paddings leave the dropdown margins unchanged.
            this.containerTopPadding = Math.round(Utils.convertDpToPx(12f, context));
            this.containerBottomPadding = Math.round(Utils.convertDpToPx(12f, context));
            this.containerLeftPadding = Math.round(Utils.convertDpToPx(16f, context));
            this.containerRightPadding = Math.round(Utils.convertDpToPx(16f, context));
        }

        /**
         * Stretches the window to TAPUtils.getScreenWidth and wraps its height, while copyFrom
         * keeps the other current attributes. Only Builder.show() calls this, so a dialog shown
         * through build().show() keeps the platform's default width.
         */
        private void setDialogSize() {
            if (dialog.getWindow() == null) {
                return;
            }

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = TAPUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }

        /**
         * Each call creates a new dialog and makes it the one that emptyListener dismisses.
         * isCancelable is applied here; the other settings are read in onCreate.
         */
        public ConfirmationDialog build() {
            ConfirmationDialog dialog = new ConfirmationDialog(this);
            this.dialog = dialog;
            dialog.context = context;
            dialog.setCancelable(isCancelable);

            return dialog;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * The row appears only if the text is non-null and non-empty and the listener is non-null.
         */
        public Builder setCheckBox(String text, CompoundButton.OnCheckedChangeListener listener) {
            checkBoxText = text;
            checkBoxListener = listener;
            return this;
        }

        public Builder setContainerBottomPadding(Integer containerBottomPadding) {
            this.containerBottomPadding = containerBottomPadding;
            return this;
        }

        public Builder setContainerLeftPadding(Integer containerLeftPadding) {
            this.containerLeftPadding = containerLeftPadding;
            return this;
        }

        public Builder setContainerRightPadding(Integer containerRightPadding) {
            this.containerRightPadding = containerRightPadding;
            return this;
        }

        public Builder setContainerTopPadding(Integer containerTopPadding) {
            this.containerTopPadding = containerTopPadding;
            return this;
        }

        public Builder setDialogMessageFontSize(float dialogMessageFontSize) {
            this.dialogMessageFontSize = dialogMessageFontSize;
            return this;
        }

        public Builder setDialogTitleFontSize(float dialogTitleFontSize) {
            this.dialogTitleFontSize = dialogTitleFontSize;
            return this;
        }

        /**
         * Stores the list by reference and sets both the fixed initial index and the moving
         * selected index to initialSelectedIndex. An index outside the list shows the placeholder.
         * The listener must be non-null, and bottomSheetTitle is used only in bottom sheet mode.
         */
        public Builder setItemPicker(
                String selectedTitleLabelText,
                String unselectedItemText,
                String bottomSheetTitle,
                ArrayList<String> itemList,
                ItemListInterface listener,
                Integer leftDrawableRes,
                int initialSelectedIndex,
                boolean isDropdown,
                boolean isRequireDifferentItemToSubmit) {
            itemPickerTitleLabelText = selectedTitleLabelText;
            itemPickerPlaceholderText = unselectedItemText;
            itemPickerTitle = bottomSheetTitle;
            itemPickerList = itemList;
            itemPickerListener = listener;
            itemPickerIconDrawableRes = leftDrawableRes;
            itemPickerInitialIndex = initialSelectedIndex;
            itemPickerSelectedIndex = initialSelectedIndex;
            isDropdownItemPicker = isDropdown;
            this.isRequireDifferentItemToSubmit = isRequireDifferentItemToSubmit;

            return this;
        }

        public Builder setLeftButtonClickListener(View.OnClickListener listener) {
            return setLeftButtonClickListener(listener, true);
        }

        /**
         * This also overwrites the dismiss flag that the right button uses. The one-argument
         * overload resets that flag to true.
         */
        public Builder setLeftButtonClickListener(View.OnClickListener listener, boolean dismissDialogOnClick) {
            leftButtonListener = listener;
            dismissOnClick = dismissDialogOnClick;
            return this;
        }

        public Builder setLeftButtonText(String leftButtonText) {
            this.leftButtonText = leftButtonText;
            return this;
        }

        /**
         * The message is parsed as HTML when the dialog is shown.
         */
        public Builder setMessage(String message) {
            dialogMessage = message;
            return this;
        }

        public Builder setRightButtonBackgroundRes(Integer rightButtonBackgroundRes) {
            this.rightButtonBackgroundRes = rightButtonBackgroundRes;
            return this;
        }

        public Builder setRightButtonClickListener(View.OnClickListener listener) {
            return setRightButtonClickListener(listener, true);
        }

        /**
         * This also overwrites the dismiss flag that the left button uses. The one-argument
         * overload resets that flag to true.
         */
        public Builder setRightButtonClickListener(View.OnClickListener listener, boolean dismissDialogOnClick) {
            rightButtonListener = listener;
            dismissOnClick = dismissDialogOnClick;
            return this;
        }

        public Builder setRightButtonDrawableRes(Integer rightButtonDrawableRes) {
            this.rightButtonDrawableRes = rightButtonDrawableRes;
            return this;
        }

        public Builder setRightButtonText(String rightButtonText) {
            this.rightButtonText = rightButtonText;
            return this;
        }

        public Builder setTitle(String title) {
            dialogTitle = title;
            return this;
        }

        public Builder setTitleColorRes(Integer titleColorRes) {
            this.titleColorRes = titleColorRes;
            return this;
        }

        /**
         * The drawable is tinted with the title color and shown only when the title is non-empty.
         */
        public Builder setTitleDrawableRes(Integer titleDrawableRes) {
            this.titleDrawableRes = titleDrawableRes;
            return this;
        }

        /**
         * The size is in raw pixels and applies to both width and height.
         */
        public Builder setTitleDrawableSize(Integer titleDrawableSize) {
            this.titleDrawableSize = titleDrawableSize;
            return this;
        }

        /**
         * The name is required for the card to appear. The email and image URL are optional.
         */
        public Builder setUserInfo(String name, String email, String imageUrl) {
            userInfoName = name;
            userInfoEmail = email;
            userInfoImageUrl = imageUrl;
            return this;
        }

        /**
         * Builds, shows and then sizes the window. If show() skipped because the Activity is
         * finishing, the window attributes are still set but the dialog stays hidden.
         */
        public ConfirmationDialog show() {
            ConfirmationDialog dialog = build();
            dialog.show();
            setDialogSize();
            return dialog;
        }
    }
}
