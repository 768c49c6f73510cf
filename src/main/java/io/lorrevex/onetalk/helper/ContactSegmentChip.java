/*
 * Builds a small chip that only displays a contact segment label: it cannot be clicked or checked
 * and shows no close icon. It has muted colours, tight padding and an ellipsis at the end of text
 * that does not fit.
 */
package io.lorrevex.onetalk.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;

import io.lorrevex.onetalk.R;

public final class ContactSegmentChip extends Chip {
    public ContactSegmentChip(Context context) {
        super(context);
        this.setClickable(false);
        this.setCheckable(false);
        this.setCloseIconVisible(false);
        // Each size is given in dp and converted to pixels, so the chip keeps the same physical
        // size on every screen density.
        this.setTextEndPadding(Utils.convertDpToPx(4f, context));
        this.setTextStartPadding(Utils.convertDpToPx(6f, context));
        this.setEllipsize(TextUtils.TruncateAt.END);
        this.setChipCornerRadius(Utils.convertDpToPx(4f, context));
        this.setChipMinHeight(Utils.convertDpToPx(22f, context));
        this.setChipBackgroundColor(ColorStateList.valueOf(
                ContextCompat.getColor(context,
                        R.color.transparentBlack1905)));
        // The text appearance is set first, so the text colour set next overrides any colour the
        // style carries.
        this.setTextAppearance(R.style.contactSegmentChipTextAppearance);
        this.setTextColor(ContextCompat.getColor(context,
                R.color.transparentBlack1960));
        Utils.convertDpToPx(8f, context);
        // The cast truncates toward zero, so a converted value of 5.5 becomes 5 pixels.
        int paddingV = (int) Utils.convertDpToPx(2f, context);
        this.setPadding(paddingV, paddingV, paddingV, paddingV);
        // Turning off the minimum touch target lets the chip stay near its 22dp minimum height
        // instead of being enlarged.
        this.setEnsureMinTouchTargetSize(false);
    }
}
