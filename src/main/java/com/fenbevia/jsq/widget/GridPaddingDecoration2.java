package com.fenbevia.jsq.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item spacing for a grid RecyclerView based only on position modulo spanCount, with no special
 * case for the first or last item. Every item gets full spacing below and on both sides, with one
 * side halved for two of the position classes.
 */
public class GridPaddingDecoration2 extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int halfSpacing;
    private final int spacing;


    public GridPaddingDecoration2(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        outRect.right = spacing;
        int index = parent.getChildLayoutPosition(view);
        // Example with spanCount 2 and spacing 8: even positions get left 8 and right 4, and odd
        // positions get left 4 and right 8. With spanCount 1 every position takes this first
        // branch.
        if (index % spanCount == 0) {
            outRect.right = halfSpacing;
        } else if ((index + spanCount - 1) % spanCount == 0) {
            outRect.left = halfSpacing;
        }
    }
}
