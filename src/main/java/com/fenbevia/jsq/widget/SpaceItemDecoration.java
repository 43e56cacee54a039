/*
 * Sets the spacing around each RecyclerView item, using a linear, grid or staggered rule picked by
 * layoutType. The four-int constructor sets separate horizontal and vertical grid gaps, and the
 * other constructors set one spacing value. getItemOffsets casts the attached layout manager to
 * match the layout type, so that manager must be a GridLayoutManager for TYPE_GRID and a
 * StaggeredGridLayoutManager for TYPE_STAGGERED. onDraw adds no drawing of its own.
 */
package com.fenbevia.jsq.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The switch in getItemOffsets has no default branch, so any other layoutType leaves outRect
     * unchanged.
     */
    public static final int TYPE_LINEAR = 0;
    public static final int TYPE_GRID = 1;
    public static final int TYPE_STAGGERED = 2;

    /**
     * This is the number of leading adapter positions that the grid and staggered rules subtract
     * before working out rows and columns.
     */
    private int        headerCount;
    private int        spacing;                                             // --> for linear / staggered
    private int        horizontalSpace;                                     // --> for grid
    private int        verticalSpace;                                       // --> for grid
    private boolean    reverseLayout;                                       // --> for staggered
    private int        spanCount;                                           // --> for grid / staggered
    private int        layoutType;                                          // --> for linear / grid / staggered

    public SpaceItemDecoration(int spacing,
                               int layoutType) {

        // Both this constructor and the next one default reverseLayout to true, and this one also
        // uses zero headers.
        this(spacing, 0, true, layoutType);
    }
    
    public SpaceItemDecoration(int spacing,
                               int headerCount,
                               int layoutType) {
        
        this(spacing, headerCount, true, layoutType);
    }
    
    /**
     * This is the only constructor that sets horizontalSpace and verticalSpace. It leaves spacing
     * at 0 and reverseLayout false.
     */
    public SpaceItemDecoration(int horizontalSpace,
                               int verticalSpace,
                               int headerCount,
                               int layoutType) {

        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.headerCount = headerCount;
        this.layoutType = layoutType;
    }
    
    public SpaceItemDecoration(int spacing,
                               boolean reverseLayout,
                               int layoutType) {

        this(spacing, 0, reverseLayout, layoutType);
    }

    public SpaceItemDecoration(int spacing,
                               int headerCount,
                               boolean reverseLayout,
                               int layoutType) {

        this.spacing = spacing;
        this.headerCount = headerCount;
        this.reverseLayout = reverseLayout;
        this.layoutType = layoutType;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {

        switch (layoutType) {
            case TYPE_LINEAR:
                applyLinearOffsets(outRect, view, parent, state);
                break;
            
            case TYPE_GRID:
                // spanCount is read again on every call, so a span change on the manager is picked
                // up on the next layout.
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyGridOffsets(outRect, view, parent, state);
                break;

            case TYPE_STAGGERED:
                spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                applyStaggeredOffsets(outRect, view, parent, state);
                break;
        }
    }
    
    /**
     * Separates the items with space,
     * the implement is depend on the fact the GridLayoutManager is set horizontal or vertical,
     * 原理在于区分GridLayout里, 是纵向还是横向滚动. 以便区分该如何对Item间距进行设置
     * 
     * @param outRect -- Rect containing padding information
     * @param view --- The ItemView being decorated
     * @param parent -- The RecyclerView this ItemDecoration is decorating
     * @param state --- The current state of RecyclerView
     */
    private void applyGridOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // figure out if is vertical or not
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int totalItemNumber = layoutManager.getItemCount();
        // lastCount is the number of items in an incomplete final row. With 10 items and 3 spans
        // it is 1, so only position 9 gets a bottom gap. With 9 items it is 0, so positions 6, 7
        // and 8 get one.
        int lastCount = totalItemNumber % layoutManager.getSpanCount();
        int currentPosition = parent.getChildAdapterPosition(view);

        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {                                  // vertical
        	
            if  (lastCount == 0 && currentPosition > totalItemNumber - layoutManager.getSpanCount() - 1)
                outRect.bottom = verticalSpace;
            else if (lastCount != 0 && currentPosition > totalItemNumber - lastCount - 1)
                outRect.bottom = verticalSpace;

            int spanCountForVertical = layoutManager.getSpanCount();
            int columnIndex = (currentPosition + 1 - headerCount) % spanCountForVertical;

            // Each item gets half the horizontal gap on each side, so two neighbouring columns are
            // a full horizontalSpace apart.
            outRect.top = verticalSpace;
            outRect.left = horizontalSpace / 2;
            outRect.right = horizontalSpace / 2;
        } else {                                                                                        // horizontal
            
            if (lastCount == 0 && currentPosition > totalItemNumber - layoutManager.getSpanCount() - 1)
                outRect.right = horizontalSpace;
            else if (lastCount != 0 && currentPosition > totalItemNumber - lastCount - 1)
                outRect.right = horizontalSpace;

            int spanCountForHorizontal = layoutManager.getSpanCount();
            // In a horizontal grid the spans are rows, so with 3 spans positions 2, 5 and 8 fill
            // the last row and get a bottom gap.
            if ((currentPosition + 1) % spanCountForHorizontal == 0)
                outRect.bottom = verticalSpace;

            outRect.top = verticalSpace;
            outRect.left = horizontalSpace;
        }
    }

    private void applyLinearOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;

        // Only the first item gets a top gap, because every item already has a bottom gap and a
        // top gap on each item would double the space between items.
        if (parent.getChildLayoutPosition(view) == 0)
            outRect.top = spacing;
        else
            outRect.top = 0;
    }

    private void applyStaggeredOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        
        // The test reduces to adapter position 0, so when headers exist that item gets no offsets.
        if (headerCount != 0 && parent.getChildAdapterPosition(view) - headerCount == -headerCount) 
            return;

        int spanIndex = layoutParams.getSpanIndex();

        if (reverseLayout) {
        	
            int column = spanIndex % spanCount;
            // Example with spacing 30 and 3 spans: columns get left/right of 30/10, 20/20 and
            // 10/30. That makes every inner gap 30 and each outer edge 30, using integer division.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Items in the first row after the headers get a top gap, and every item gets a bottom
            // gap.
            if (parent.getChildAdapterPosition(view) - headerCount < spanCount) {
            	
                outRect.top = spacing;
            }
            
            outRect.bottom = spacing;
        } else {
        	
            int column = spanIndex % spanCount;
            // With spacing 30 and 3 spans the columns get left/right of 0/20, 10/10 and 20/0. That
            // gives 30 between columns and nothing at the outer edges.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // The top gap is added only from the second row on, so the first row stays against the
            // top edge.
            if (parent.getChildAdapterPosition(view) - headerCount >= spanCount) {
            	
                outRect.top = spacing;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
    }

    /**
     * This annotation has source retention, so it is discarded at compile time. Its type attribute
     * defaults to TYPE_LINEAR.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutManager {
        int type() default TYPE_LINEAR;
    }
}
