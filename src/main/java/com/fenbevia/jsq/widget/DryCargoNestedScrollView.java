/*
 * A NestedScrollView that decides for itself when to take a drag away from its children. It
 * records where each gesture went down, and on every move it claims the gesture only when the
 * travel from that point is larger vertically than horizontally, so sideways swipes stay with
 * child views. The base class sees every event first, but its own intercept result is discarded,
 * and only the direction test decides.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DryCargoNestedScrollView extends NestedScrollView {
    /**
     * Coordinates of the last ACTION_DOWN relative to this view, truncated to whole pixels; every
     * later move is measured against them.
     */
    private int downX, downY;


    public DryCargoNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public DryCargoNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DryCargoNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        // Let the base class track the pointer and last position so that intercepted moves scroll.
        super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercept only mostly vertical moves
                if (Math.abs(downX - (int) ev.getX()) < Math.abs(downY - (int) ev.getY())) {
                    intercepted = true;
                }
                break;
            default:
                break;

        }
        // Down, up and other actions always return false here, whatever the base class decided.
        return intercepted;
    }

}
