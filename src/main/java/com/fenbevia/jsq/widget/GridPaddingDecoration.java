package com.fenbevia.jsq.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item spacing for a grid RecyclerView. The first and the last adapter positions get no side
 * spacing, and every other item gets full or half side spacing depending on its position modulo
 * spanCount. Every item gets full spacing below.
 */
public class GridPaddingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;
    private final int spanCount;
    private final int halfSpacing;
    public GridPaddingDecoration(int spanCount,int spacing){
        this.spanCount = spanCount;
        this.spacing = spacing;
        // Integer division, so an odd spacing rounds down; for example, 7 gives 3.
        this.halfSpacing = spacing / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.bottom = spacing;
        outRect.right = spacing;
        int itemIndex = parent.getChildLayoutPosition(view);
        // Position 0 and the last position lose their side offsets but keep the bottom spacing.
        if (itemIndex == 0) {
            outRect.left = 0;
            outRect.right = 0;
        } else if (itemIndex == parent.getAdapter().getItemCount() - 1) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // Example with spanCount 3 and spacing 10: position 3 gets left 5 and right 10,
            // positions 1 and 4 get left 10 and right 5, and positions 2 and 5 get 5 on both
            // sides.
            if (itemIndex % spanCount == 0) {
                outRect.left = halfSpacing;
            } else if ((itemIndex + spanCount - 1) % spanCount == 0) {
                outRect.right = halfSpacing;
            } else {
                outRect.left = halfSpacing;
                outRect.right = halfSpacing;
            }

        }
    }
}
