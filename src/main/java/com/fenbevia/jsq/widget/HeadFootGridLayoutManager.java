package com.fenbevia.jsq.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * GridLayoutManager that can make position 0 and the last position span the whole row, so a header
 * and a footer sit on their own lines while every other item takes one span. Each constructor
 * installs the lookup. The flags are read inside getSpanSize, so a change through setHeadFoot
 * takes effect the next time the grid is laid out.
 */
public class HeadFootGridLayoutManager extends GridLayoutManager {
    private boolean hasHeader,hasFooter;

    private void initSpanSizeLookup(){
        // Field initializers run before the constructor body, so spanSizeLookup is already set
        // when each constructor calls this.
        setSpanSizeLookup(spanSizeLookup);
    }

    // Header and footer take a full row
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if(hasHeader && position == 0){
                return getSpanCount();
            }
            // getItemCount is this manager's current item count. Example: with spanCount 3, both
            // flags set and 8 items, positions 0 and 7 take 3 spans each, and positions 1 to 6
            // fill two rows. With a single item, position 0 matches the header check first.
            if(hasFooter && position == getItemCount() - 1){
                return getSpanCount();
            }
            return 1;
        }
    };

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public HeadFootGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSpanSizeLookup();
    }

    public HeadFootGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        initSpanSizeLookup();
    }

    public void setHeadFoot(boolean hasHeader,boolean hasFooter){
        setHasHeader(hasHeader);
        setHasFooter(hasFooter);
    }

    public HeadFootGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        initSpanSizeLookup();
    }
}
