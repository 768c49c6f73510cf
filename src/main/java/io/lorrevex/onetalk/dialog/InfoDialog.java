/*
 * Builds and shows an information dialog whose title, HTML message, action button and optional
 * user card are all driven by a nested Builder. Builder.build() creates the dialog and copies the
 * context and cancelable flag onto it. Showing it the first time runs onCreate, which inflates the
 * layout and calls initView. initView binds each view and then sets up the title, message, button,
 * button listener and user card, each step hiding its views when its builder value is empty.
 * Builder.show() builds, shows, and then widens the window to the screen width.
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
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.lorrevex.LorreVex.Helper.CircleImageView;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.onetalk.R;

public class InfoDialog extends Dialog {

    private static final String TAG = InfoDialog.class.getSimpleName();
    /**
     * Set by Builder.build() and again in onCreate from the builder; show() returns without
     * showing while it is null.
     */
    protected Context context;
    private final Builder builder;

    private ConstraintLayout clUserInfo;
    private LinearLayout llButton;
    private ImageView ivTitleDrawable, ivTitleDrawableLarge, ivButtonIcon;
    private CircleImageView civAvatar;
    private ProgressBar pbTitleLoading, pbButtonLoading;
    private TextView tvTitle, tvMessage, tvButtonText, tvAvatarLabel, tvUserName, tvUserEmail;
    private View vTitleTextLeftMargin;

    public InfoDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    private void initView() {
        // Makes the window background transparent so only the inflated layout's own views draw.
        if (null != getWindow())
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        clUserInfo = findViewById(R.id.cl_user_info);
        llButton = findViewById(R.id.ll_button);
        ivTitleDrawable = findViewById(R.id.iv_title_drawable);
        ivTitleDrawableLarge = findViewById(R.id.iv_title_drawable_large);
        ivButtonIcon = findViewById(R.id.iv_button_icon);
        civAvatar = findViewById(R.id.civ_avatar);
        pbTitleLoading = findViewById(R.id.pb_title_loading);
        pbButtonLoading = findViewById(R.id.pb_button_loading);
        tvTitle = findViewById(io.lorrevex.onetalk.sistech.R.id.tv_title);
        tvMessage = findViewById(R.id.tv_message);
        tvButtonText = findViewById(R.id.tv_button_text);
        tvAvatarLabel = findViewById(R.id.tv_avatar_label);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserEmail = findViewById(R.id.tv_user_email);
        vTitleTextLeftMargin = findViewById(R.id.v_title_text_left_margin);

        // Each step reads only builder fields and changes only its own group of views, so one
        // empty value hides just its own part.
        setDialogTitle();
        setDialogMessage();
        setDialogButtonText();
        setButtonListener();
        setupUserInfo();
    }

    private void setButtonListener() {
        // The builder's listener runs first, then the dialog closes if dismissOnClick is true.
        llButton.setOnClickListener(new InfoDialogClickListener(builder.buttonListener, builder.dismissOnClick));
    }

    private void setDialogButtonText() {
        // An empty or null label hides the whole button, so a listener set without setButtonText
        // can never be clicked.
        if (null == builder.buttonText || builder.buttonText.isEmpty()) {
            llButton.setVisibility(View.GONE);
        } else {
            tvButtonText.setText(builder.buttonText);
            // The icon appears only when setButtonDrawableRes supplied an id.
            if (null == builder.buttonDrawableRes)
                ivButtonIcon.setVisibility(View.GONE);
            else {
                ivButtonIcon.setImageDrawable(ContextCompat.getDrawable(context, builder.buttonDrawableRes));
                ivButtonIcon.setVisibility(View.VISIBLE);
            }
            // buttonBackgroundRes is unboxed here, so it must not be null whenever a label is set.
            llButton.setBackground(ContextCompat.getDrawable(context, builder.buttonBackgroundRes));

            // Resets the loading state so the label, not the spinner, is visible.
            pbButtonLoading.setVisibility(View.GONE);
            tvButtonText.setVisibility(View.VISIBLE);
            llButton.setVisibility(View.VISIBLE);
            // View elevation exists only from API 21 (Lollipop); older devices keep a flat button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                llButton.setElevation(builder.buttonElevation);
        }
    }

    @SuppressWarnings("deprecation")
    private void setDialogMessage() {
        if (null == builder.dialogMessage || builder.dialogMessage.isEmpty()) {
            tvMessage.setVisibility(View.GONE);
        } else {
            // Uses the two-argument fromHtml with FROM_HTML_MODE_LEGACY on API levels above N and
            // the deprecated one-argument form otherwise, which is why the warning is suppressed.
            // For example, a message of "Hi <b>there</b>" shows "there" in bold.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N) {
                tvMessage.setText(Html.fromHtml(builder.dialogMessage, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMessage.setText(Html.fromHtml(builder.dialogMessage));
            }
            tvMessage.setVisibility(View.VISIBLE);
        }
    }

    private void setDialogTitle() {
        // A null or empty title hides every title element, including the spinner and both icons.
        if (null == builder.dialogTitle || builder.dialogTitle.isEmpty()) {
            ivTitleDrawable.setVisibility(View.GONE);
            ivTitleDrawableLarge.setVisibility(View.GONE);
            pbTitleLoading.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(builder.dialogTitle);
            // titleColorRes colors the text and also tints whichever spinner or icon is shown
            // below.
            tvTitle.setTextColor(ContextCompat.getColor(context, builder.titleColorRes));
            tvTitle.setVisibility(View.VISIBLE);
            // Only one title decoration is shown, checked in this order: the loading spinner, then
            // the small icon, then the large icon.
            if (builder.showTitleLoading) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    pbTitleLoading.setIndeterminateTintList(ContextCompat.getColorStateList(context, builder.titleColorRes));
                pbTitleLoading.setVisibility(View.VISIBLE);
            } else {
                if (null != builder.titleDrawableRes) {
                    ivTitleDrawable.setImageDrawable(ContextCompat.getDrawable(context, builder.titleDrawableRes));
                    ImageViewCompat.setImageTintList(ivTitleDrawable, ContextCompat.getColorStateList(context, builder.titleColorRes));
                    ivTitleDrawable.setVisibility(View.VISIBLE);
                } else if (null != builder.largeTitleDrawableRes) {
                    ivTitleDrawableLarge.setImageDrawable(ContextCompat.getDrawable(context, builder.largeTitleDrawableRes));
                    ImageViewCompat.setImageTintList(ivTitleDrawableLarge, ContextCompat.getColorStateList(context, builder.titleColorRes));
                    ivTitleDrawableLarge.setVisibility(View.VISIBLE);
                } else {
                    // With no spinner and no icon, return early so the left margin view keeps the
                    // visibility set in the layout.
                    return;
                }
                // The margin view is hidden only when a small or large icon is shown; in the
                // spinner case it stays as the layout sets it.
                vTitleTextLeftMargin.setVisibility(View.GONE);
            }
        }
    }

    private void setupUserInfo() {
        // Without a name the card keeps its layout visibility and no email or avatar is set.
        if (null == builder.userInfoName || builder.userInfoName.isEmpty())
            return;

        tvUserName.setText(builder.userInfoName);

        if (null == builder.userInfoEmail || builder.userInfoEmail.isEmpty())
            tvUserEmail.setVisibility(View.GONE);
        else {
            tvUserEmail.setText(builder.userInfoEmail);
            tvUserEmail.setVisibility(View.VISIBLE);
        }

        // The avatar needs a context. If getContext() is null, the card still becomes visible
        // below, but without an avatar.
        if (null != getContext()) {
            if (null != builder.userInfoImageUrl && !builder.userInfoImageUrl.isEmpty()) {
                // The initials label is hidden while the remote image loads and comes back only if
                // the load fails.
                tvAvatarLabel.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(builder.userInfoImageUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                showUserInfoInitial();
                                // True keeps Glide from clearing the fallback just drawn.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the loaded image into civAvatar
                                // as usual.
                                return false;
                            }
                        }).into(civAvatar);
            } else {
                // With no image URL, a tinted circle with initials is drawn instead.
                showUserInfoInitial();
            }
        }

        clUserInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the button label for its spinner and makes the button visible.
     */
    private void showDialogButtonLoading() {
        pbButtonLoading.setVisibility(View.VISIBLE);
        tvButtonText.setVisibility(View.GONE);
        llButton.setVisibility(View.VISIBLE);
    }

    private void showUserInfoInitial() {
        // The tint comes from TAPUtils.getRandomColor for the user's name. It stays on the view,
        // so it also applies to the circle drawable set two lines below.
        ImageViewCompat.setImageTintList(civAvatar, ColorStateList.valueOf(TAPUtils.getRandomColor(getContext(), builder.userInfoName)));
        // Shows the initials TAPUtils.getInitials returns for the name, with 2 passed as its
        // second argument.
        tvAvatarLabel.setText(TAPUtils.getInitials(builder.userInfoName, 2));
        civAvatar.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tap_bg_circle_9b9b9b));
        tvAvatarLabel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_info);
        context = builder.context;
        initView();
    }

    @Override
    public void show() {
        // Skips showing when there is no context or the owning Activity is finishing. Unlike
        // ErrorDialog.show(), no size is set here, so a dialog shown through build().show() keeps
        // its default window width.
        if (null == context || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        protected Context context;
        /**
         * Empty-string defaults mean the title, message, button and user card sections all start
         * hidden; setting a value turns its section on.
         */
        private String dialogTitle = "";
        private String dialogMessage = "";
        private String buttonText = "";
        private String userInfoName = "";
        private String userInfoEmail = "";
        private String userInfoImageUrl = "";
        /**
         * The title color also tints the title spinner and icons.
         */
        private Integer titleColorRes = R.color.tapColorTextDark;
        /**
         * A null icon id means no icon. If both are set, setTitleDrawableRes wins over
         * setLargeTitleDrawableRes.
         */
        private Integer titleDrawableRes = null;
        private Integer largeTitleDrawableRes = null;
        /**
         * Must stay non-null for any dialog that has a button label, since it is unboxed when the
         * button is set up.
         */
        private Integer buttonBackgroundRes = R.drawable.tap_bg_button_active_ripple;
        private Integer buttonDrawableRes = null;
        private float buttonElevation = 0f;
        /**
         * Cancelable by default, unlike ErrorDialog and LoadingDialog.
         */
        boolean isCancelable = true;
        boolean dismissOnClick = true;
        /**
         * When true, the title shows a spinner instead of any icon. Only showTitleLoading()
         * changes it, and only to true.
         */
        boolean showTitleLoading = false;

        View.OnClickListener emptyListener;
        /**
         * Default button action: a single listener object is stored in both fields, and it
         * dismisses the builder's last built dialog if there is one.
         */
        View.OnClickListener buttonListener = emptyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        };

        /**
         * Last dialog built; setDialogSize dereferences it, so it is only called after build().
         */
        private InfoDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        private void setDialogSize() {
            if (null == dialog.getWindow()) {
                return;
            }

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = TAPUtils.getScreenWidth();
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(params);
        }

        /**
         * Each call creates a new dialog and replaces the stored reference.
         */
        public InfoDialog build() {
            dialog = new InfoDialog(this);
            dialog.context = this.context;
            dialog.setCancelable(isCancelable);

            return dialog;
        }

        public Builder setButtonBackgroundRes(Integer buttonBackgroundRes) {
            this.buttonBackgroundRes = buttonBackgroundRes;
            return this;
        }

        public Builder setButtonClickListener(View.OnClickListener buttonListener) {
            // Closes the dialog after the listener by default.
            return setButtonClickListener(buttonListener, true);
        }

        public Builder setButtonClickListener(View.OnClickListener buttonListener, boolean dismissOnClick) {
            this.buttonListener = buttonListener;
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setButtonDrawableRes(Integer buttonDrawableRes) {
            this.buttonDrawableRes = buttonDrawableRes;
            return this;
        }

        public Builder setButtonElevation(float buttonElevation) {
            this.buttonElevation = buttonElevation;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setLargeTitleDrawableRes(Integer largeTitleDrawableRes) {
            this.largeTitleDrawableRes = largeTitleDrawableRes;
            return this;
        }

        public Builder setMessage(String dialogMessage) {
            this.dialogMessage = dialogMessage;
            return this;
        }

        public Builder setTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder setTitleColorRes(Integer titleColorRes) {
            this.titleColorRes = titleColorRes;
            return this;
        }

        public Builder setTitleDrawableRes(Integer titleDrawableRes) {
            this.titleDrawableRes = titleDrawableRes;
            return this;
        }

        /**
         * The name is what turns the user card on; the email and image URL are optional and may be
         * null or empty.
         */
        public Builder setUserInfo(String userInfoName, String userInfoEmail, String userInfoImageUrl) {
            this.userInfoName = userInfoName;
            this.userInfoEmail = userInfoEmail;
            this.userInfoImageUrl = userInfoImageUrl;
            return this;
        }

        public InfoDialog show() {
            dialog = this.build();
            dialog.show();
            // Sets screen width and wrapped height after showing. This is the only code that gives
            // an InfoDialog that size.
            this.setDialogSize();
            return dialog;
        }

        public Builder showTitleLoading() {
            this.showTitleLoading = true;
            return this;
        }
    }

    /**
     * Inner class, so the dismiss() call below closes the enclosing InfoDialog.
     */
    private class InfoDialogClickListener implements View.OnClickListener {
        private View.OnClickListener listener;
        private boolean isDismissOnClick;

        public InfoDialogClickListener(View.OnClickListener listener, boolean isDismissOnClick) {
            this.listener = listener;
            this.isDismissOnClick = isDismissOnClick;
        }

        @Override
        public void onClick(View v) {
            // Called without a null check, so the listener passed to setButtonClickListener must
            // not be null.
            listener.onClick(v);
            if (isDismissOnClick)
                dismiss();
        }
    }
}
