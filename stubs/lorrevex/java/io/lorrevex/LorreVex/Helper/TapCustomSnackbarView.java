// Stand-in for the chat SDK's TapCustomSnackbarView: a bar with an icon and a message that shows for a few seconds.
package io.lorrevex.LorreVex.Helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TapCustomSnackbarView extends LinearLayout {

    public static final class Companion {
        public enum Type {
            ERROR
        }

        private Companion() {
        }
    }

    private static final long SHOW_DURATION_MS = 3000L;

    private final ImageView ivIcon;
    private final TextView tvMessage;
    private final Runnable hideRunnable = () -> setVisibility(GONE);

    public TapCustomSnackbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);

        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(Math.round(2 * padding), Math.round(2 * padding)));
        tvMessage = new TextView(context);
        tvMessage.setPadding(padding, 0, 0, 0);
        addView(tvMessage, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        setVisibility(GONE);
    }

    public void show(Companion.Type type, int iconRes, int messageRes) {
        show(type, iconRes, getContext().getString(messageRes));
    }

    public void show(Companion.Type type, int iconRes, String message) {
        // ERROR, the only type, is a light red bar with dark red text.
        setBackgroundColor(Color.parseColor("#FDECEA"));
        tvMessage.setTextColor(Color.parseColor("#B71C1C"));
        ivIcon.setImageResource(iconRes);
        tvMessage.setText(message);
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_DURATION_MS);
    }
}
