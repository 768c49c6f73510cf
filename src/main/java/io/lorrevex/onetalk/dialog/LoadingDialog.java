/*
 * Shows a loading dialog that contains only a title, is not cancelable by default, and is created
 * and controlled through its nested Builder. Builder.build() makes a new dialog and passes it the
 * context and cancelable flag. The first show() runs onCreate, which inflates the loading layout
 * and sets the title from the builder. The window gets screen width and wrapped height both in
 * show() before it appears and again from Builder.show() afterwards, and callers close it through
 * Builder.dismiss().
 */
package io.lorrevex.onetalk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.onetalk.sistech.R;

public class LoadingDialog extends Dialog {

    private static final String TAG = LoadingDialog.class.getSimpleName();
    /**
     * Set by Builder.build(); show() returns without showing while it is null.
     */
    protected Context context;
    private final Builder builder;

    private TextView tvTitle;

    public LoadingDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    private void initView() {
        if (null != getWindow())
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The view id comes from the io.lorrevex.onetalk.sistech.R class imported above, while the
        // layout comes from io.lorrevex.onetalk.R.
        tvTitle = findViewById(R.id.tv_title);

        tvTitle.setText(builder.dialogTitle);
    }

    private void setDialogSize() {
        if (null == getWindow()) {
            return;
        }

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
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
        setContentView(io.lorrevex.onetalk.R.layout.dialog_loading);
        context = builder.context;
        initView();
    }

    @Override
    public void show() {
        // Skips showing when there is no context or the owning Activity is finishing; a
        // BadTokenException is caught below and only printed.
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
        /**
         * Back presses and outside touches do not close the dialog unless setCancelable(true) is
         * called.
         */
        boolean isCancelable = false;

        /**
         * Last dialog built; dismiss() and isShowing() act on it and do nothing harmful before
         * build() has run.
         */
        LoadingDialog dialog;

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
         * Each call replaces the stored dialog, so a dialog still showing should be dismissed
         * first or it can no longer be closed through this builder.
         */
        public LoadingDialog build() {
            dialog = new LoadingDialog(this);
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

        public Builder setTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public LoadingDialog show() {
            dialog = this.build();
            dialog.show();
            // show() already sized the window before showing it; this sets the same size again
            // once the window is showing.
            this.setDialogSize();
            return dialog;
        }
    }
}
