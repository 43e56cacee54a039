/*
 * Turns a RecyclerView's horizontal scrolling into a ruler value. onScrolled sums dx into an
 * offset, converts the viewport centre into a unit position and passes the value, clamped to the
 * calibration view's range, to onPositionChanged, which subclasses override. When scrolling stops
 * after a drag, it snaps the centre onto a unit and, if the centre is past either bound, scrolls
 * back to that bound.
 */
package com.fenbevia.jsq.widget.calibration_view;

import android.support.v7.widget.RecyclerView;

public class MyOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean snapEnabled = true;
    private float itemWidth;
    private float viewWidth;
    private float currentPosition;
    private int scrollOffset;
    private CalibrationRecyclerView calibrationView;

    public MyOnScrollListener(float itemWidth, float viewWidth, CalibrationRecyclerView calibrationView) {
        this.itemWidth = itemWidth;
        this.viewWidth = viewWidth;
        this.calibrationView = calibrationView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                if (snapEnabled) {
                    //当速度降0时执行的滑动方法
                    recyclerView.smoothScrollBy((int) (Math.round(currentPosition + 1) * itemWidth - viewWidth * 0.5f) - scrollOffset, 0);
                    // Cleared so the idle state after this snap scroll does not snap again; only a
                    // new drag re-enables it.
                    snapEnabled = false;
                    //边界补正回到边界刻度
                    if (currentPosition < calibrationView.getMinValue() - CalibrationRecyclerView.VALUE_OFFSET){
                        // With minimum 1 the lower edge is position 21; from position 10 this
                        // scrolls (-10 + 20 + 1) = 11 units right.
                        recyclerView.smoothScrollBy((int)((-currentPosition - CalibrationRecyclerView.VALUE_OFFSET + calibrationView.getMinValue()) * itemWidth ),0);
                    }else if (currentPosition > calibrationView.getMaxValue() - CalibrationRecyclerView.VALUE_OFFSET){
                        recyclerView.smoothScrollBy((int)((-currentPosition - CalibrationRecyclerView.VALUE_OFFSET + calibrationView.getMaxValue()) * itemWidth ),0);
                    }
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                snapEnabled = true;
                break;
            }
        }

    };

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollOffset += dx;
        float firstVisiblePosition = scrollOffset / itemWidth;
        float lastVisiblePosition = (scrollOffset + viewWidth) / itemWidth;
        currentPosition = (firstVisiblePosition + lastVisiblePosition) / 2f - 1;

        this.onPositionChanged(recyclerView, Math.min(Math.max((int)currentPosition+CalibrationRecyclerView.VALUE_OFFSET, calibrationView.getMinValue()), calibrationView.getMaxValue()));
    }

    public void onPositionChanged(RecyclerView recyclerView, int position) {

    }
}
