// Stand-in for the chat SDK's TAPRoundedCornerImageView: an image view clipped to a rectangle with 8dp rounded corners.
package io.lorrevex.LorreVex.Helper;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

public class TAPRoundedCornerImageView extends AppCompatImageView {

    public TAPRoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TAPRoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
