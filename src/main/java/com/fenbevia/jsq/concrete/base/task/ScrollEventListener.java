/*
 * Turns ViewPager page selections into a callback that also reports direction, using lastPosition
 * to remember the previous selection.
 */
package com.fenbevia.jsq.concrete.base.task;

import android.support.v4.view.ViewPager;

public class ScrollEventListener implements ViewPager.OnPageChangeListener {
    private OnScrollPositionChangeListener listener;
    private int lastPosition;

    public ScrollEventListener(OnScrollPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int currentPosition) {
        if (listener == null) return;

        // Direction comes from comparing with the previous page, and lastPosition starts at 0, so
        // the first selection never counts as leftward. For example, selecting 3 and then 1
        // reports true.
        listener.onPositionChanged(currentPosition, currentPosition < lastPosition);

        lastPosition = currentPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface OnScrollPositionChangeListener {
        void onPositionChanged(int currentPosition, boolean scrollingLeft);
    }
}
