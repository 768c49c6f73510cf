// Stand-in for the chat SDK's TAPVerticalDecoration: adds top and bottom spacing to the list item at one position.
package io.lorrevex.LorreVex.Helper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TAPVerticalDecoration extends RecyclerView.ItemDecoration {

    private final int top;
    private final int bottom;
    private final int position;

    public TAPVerticalDecoration(int top, int bottom, int position) {
        this.top = top;
        this.bottom = bottom;
        this.position = position;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == position) {
            outRect.top = top;
            outRect.bottom = bottom;
        }
    }
}
