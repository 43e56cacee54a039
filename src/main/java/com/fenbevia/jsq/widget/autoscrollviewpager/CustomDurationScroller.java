/*
 * A Scroller that stretches or shrinks every scroll animation it starts by multiplying the
 * requested duration by a settable scale.
 */
package com.fenbevia.jsq.widget.autoscrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {

    private double durationScale = 1;

    public CustomDurationScroller(Context context) {
        super(context);
    }

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The scaled duration is truncated to int, so a scale of 2.5 turns 200 ms into 500 ms.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }

}
