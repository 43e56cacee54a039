/*
 * Gives every RecyclerView item only a right offset of the set space, and leaves its other three
 * offsets unchanged.
 */
package com.fenbevia.jsq.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int rightSpace;

    public SpacesItemDecoration(int space) {
        this.rightSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
    	outRect.right = rightSpace;
    }
}
