/*
 * Builds a small, non-interactive Material chip for showing a label: it cannot be clicked or
 * checked, takes its look from the labelChip style, and ellipsizes long text at the end.
 */
package io.lorrevex.onetalk.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;

import com.google.android.material.chip.Chip;

import io.lorrevex.onetalk.R;

public final class LabelChip extends Chip {
    public LabelChip(Context context) {
        super(context);
        setClickable(false);
        setCheckable(false);

        // Replacing the chip drawable makes the labelChip style, not the default chip style, set
        // the background and shape.
        com.google.android.material.chip.ChipDrawable createFromAttributes =
                com.google.android.material.chip.ChipDrawable.createFromAttributes(context, null, 0, R.style.labelChip);
        setChipDrawable(createFromAttributes);
        setTextAppearance(R.style.labelChipTextAppearance);
        setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.tapWhite));
        setPadding((int) Utils.convertDpToPx(4.0f, context), (int) Utils.convertDpToPx(4.0f, context), (int) Utils.convertDpToPx(4.0f, context), (int) Utils.convertDpToPx(4.0f, context));
        // Without this, Chip would grow its touch area to the minimum touch target size and the
        // label would take more space than drawn.
        setEnsureMinTouchTargetSize(false);
        setCloseIcon(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_circle_remove));
        setCloseIconResource(R.drawable.ic_circle_remove);
        // The int -1 is 0xFFFFFFFF, opaque white.
        setCloseIconTint(ColorStateList.valueOf(-1));
        setCloseIconSize(Utils.convertDpToPx(12.0f, context));
        setTextEndPadding(Utils.convertDpToPx(4.0f, context));
        setTextStartPadding(Utils.convertDpToPx(4.0f, context));
        setCloseIconStartPadding(Utils.convertDpToPx(0.0f, context));
        setCloseIconEndPadding(Utils.convertDpToPx(0.0f, context));
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
