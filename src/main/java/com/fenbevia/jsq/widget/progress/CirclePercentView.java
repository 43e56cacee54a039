package com.fenbevia.jsq.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring arc filled to a percentage, starting at 12 o'clock and running clockwise. The ring fits
 * the smaller side of the view; its stroke is the radius divided by the width-radius ratio.
 * Animated through the "percentage" property.
 */
public class CirclePercentView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float percentage;
    private int widthRadiusRatio = 9;

    public CirclePercentView(Context context) {
        super(context);
        init();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xffffc032);
    }

    /**
     * 0 to 100; larger values draw the full ring.
     */
    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * E.g. a radius of 90 px and ratio 9 give a 10 px stroke.
     */
    public void setWidthRadiusRatio(int ratio) {
        widthRadiusRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (percentage <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / widthRadiusRatio;
        paint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float inner = radius - stroke / 2;
        arcBounds.set(cx - inner, cy - inner, cx + inner, cy + inner);
        canvas.drawArc(arcBounds, -90f, 3.6f * Math.min(percentage, 100f), false, paint);
    }
}
