/*
 * Shows an error dialog with no window title, holding a title text, an error image and a retry
 * button, all configured through a nested Builder. Builder.build() creates the dialog and copies
 * the context and cancelable flag onto it. The first show() triggers onCreate, which inflates the
 * layout and copies the builder's fields into the views. The dialog keeps its builder, and the
 * builder keeps the last dialog it built, so Builder.dismiss() and isShowing() act on that
 * instance.
 */
package io.lorrevex.onetalk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.onetalk.R;

public class ErrorDialog extends Dialog {

    private static final String TAG = ErrorDialog.class.getSimpleName();
    /**
     * Set by Builder.build(); show() returns without showing while it is null, so a dialog made
     * with the constructor alone never appears.
     */
    protected Context context;
    private final Builder builder;

    private LinearLayout llButtonRetry;
    private ImageView ivError, ivRetry;
    private TextView tvTitle, tvRetry;

    public ErrorDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    private void initView() {
        // Makes the window background transparent so only the inflated layout's own views draw.
        if (null != getWindow())
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        llButtonRetry = findViewById(R.id.ll_button_retry);
        ivError = findViewById(R.id.iv_error);
        ivRetry = findViewById(R.id.iv_retry);
        tvTitle = findViewById(io.lorrevex.onetalk.sistech.R.id.tv_title);
        tvRetry = findViewById(R.id.tv_retry);

        tvTitle.setText(builder.dialogTitle);
        tvRetry.setText(builder.retryButtonText);
        // Both image ids are unboxed here, so passing null to setErrorImageRes or setRetryImageRes
        // fails at this point.
        ivError.setImageDrawable(ContextCompat.getDrawable(context, builder.errorImageRes));
        ivRetry.setImageDrawable(ContextCompat.getDrawable(context, builder.retryImageRes));

        // Clicks go through the wrapper: the builder's listener runs first, then the dialog closes
        // if dismissOnClick is true, which is the default.
        llButtonRetry.setOnClickListener(new ErrorDialogClickListener(builder.retryButtonListener, builder.dismissOnClick));
    }

    private void setDialogSize() {
        if (null == getWindow()) {
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting. Only the width changes,
        // to TAPUtils.getScreenWidth(), and the height, which wraps the content.
        params.copyFrom(getWindow().getAttributes());
        params.width = TAPUtils.getScreenWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error);
        context = builder.context;
        initView();
    }

    @Override
    public void show() {
        // Skips showing when there is no context or the owning Activity is finishing. A
        // BadTokenException from a window that is no longer valid is caught below and only
        // printed.
        if (null == context || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        setDialogSize();
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public static class Builder {

        protected Context context;
        String dialogTitle = "";
        String retryButtonText = "";
        /**
         * Default images; any replacement must be a non-null drawable resource id.
         */
        private Integer errorImageRes = R.drawable.ic_failed_circle;
        private Integer retryImageRes = R.drawable.ic_reset;
        /**
         * False by default, so back presses and outside touches do not close the dialog.
         */
        boolean isCancelable = false;
        boolean dismissOnClick = true;

        View.OnClickListener emptyListener;
        /**
         * Default retry action: a single listener object is stored in both fields, and it
         * dismisses the builder's last built dialog if there is one.
         */
        View.OnClickListener retryButtonListener = emptyListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        };

        ErrorDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Dereferences dialog without a check; it is only called from show(), after build() has
         * set it.
         */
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
         * Each call creates a new dialog and replaces the one that dismiss() and isShowing() refer
         * to.
         */
        public ErrorDialog build() {
            dialog = new ErrorDialog(this);
            dialog.context = this.context;
            dialog.setCancelable(isCancelable);

            return dialog;
        }

        public void dismiss() {
            if (null != dialog) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return null != dialog && dialog.isShowing();
        }

        public Builder setCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder setErrorImageRes(Integer errorImageRes) {
            this.errorImageRes = errorImageRes;
            return this;
        }

        public Builder setRetryButtonClickListener(View.OnClickListener retryButtonListener) {
            return setRetryButtonClickListener(retryButtonListener, true);
        }

        public Builder setRetryButtonClickListener(View.OnClickListener retryButtonListener, boolean dismissOnClick) {
            this.retryButtonListener = retryButtonListener;
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setRetryButtonText(String retryButtonText) {
            this.retryButtonText = retryButtonText;
            return this;
        }

        public Builder setRetryImageRes(Integer retryImageRes) {
            this.retryImageRes = retryImageRes;
            return this;
        }

        public Builder setTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public ErrorDialog show() {
            dialog = this.build();
            dialog.show();
            // ErrorDialog.show() already sized the window before showing it; this sets the same
            // size again once the window is showing.
            this.setDialogSize();
            return dialog;
        }
    }

    /**
     * Inner class, so the dismiss() call below closes the enclosing ErrorDialog.
     */
    private class ErrorDialogClickListener implements View.OnClickListener {
        private View.OnClickListener listener;
        private boolean isDismissOnClick;

        ErrorDialogClickListener(View.OnClickListener listener, boolean isDismissOnClick) {
            this.listener = listener;
            this.isDismissOnClick = isDismissOnClick;
        }

        @Override
        public void onClick(View v) {
            // Called without a null check, so the listener passed to setRetryButtonClickListener
            // must not be null.
            listener.onClick(v);
            if (isDismissOnClick)
                dismiss();
        }
    }
}
