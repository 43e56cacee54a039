/*
 * Custom view that draws a translucent white bar growing from the left edge to show scanning
 * progress. startScan drives the progress property from 0 to 102 over five seconds and repeats
 * forever. Each setProgress call stores the value and invalidates the view, so onDraw redraws the
 * bar at progress percent of the measured width. stopScan, which also runs on detach, cancels the
 * animation and resets the bar to zero.
 */
package com.fenbevia.jsq.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Description：扫描动画 View
 */

public class ScanAnimationView extends View {
    private int progress = 0;
    private Paint paint;
    private ObjectAnimator animator;

    public ScanAnimationView(Context context) {
        super(context);
        initPaint(context, null);
    }

    public ScanAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public ScanAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    protected void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 100 out of 255 makes the bar partly see-through.
        paint.setARGB(100, 255, 255, 255);
    }

    public void stopScan() {
        if (animator != null) {
            Log.d("TAG", "stopScan: ");
            animator.cancel();
            animator.end();
            this.clearAnimation();
        }
        setProgress(0);
    }

    public void startScan() {
        if (animator == null) {
            // The animator is created once and reused; it reaches setProgress through the
            // "progress" property name.
            animator = ObjectAnimator.ofInt(this, "progress", new int[]{0, 102});
            animator.setDuration(5000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScan();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar width is progress percent of the view: 500 px at 51 gives 255 px, and values
        // above 100 just run past the right edge.
        int width = getMeasuredWidth() * progress / 100;
        int height = getMeasuredHeight();
        canvas.drawRect(0, 0, width, height, paint);
    }

    /**
     * Keeps the setter from being removed or renamed by code shrinking, since the animator calls
     * it only by reflection.
     */
    @Keep
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

}
