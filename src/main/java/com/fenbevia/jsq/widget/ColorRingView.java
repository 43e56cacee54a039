/*
 * Draws a progress ring: a full track circle in one color, then an arc in a second color that
 * starts at the top and sweeps clockwise 3.6 degrees per percent. Only the width is read, so the
 * ring's diameter equals the view width whatever the height. setPercentage redraws at once; the
 * color setters take effect at the next redraw.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ColorRingView extends View {
    private int defaultCircleColor;
    private int progressCircleColor;
    private Paint paint;
    private int percentage;
    private RectF arcBounds;

    public static final int strokeDivisor = 9;

    public ColorRingView(Context context) {
        super(context);
        initPaint();
    }

    public ColorRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ColorRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        defaultCircleColor = 0xffedeeed;
        progressCircleColor = 0xffffc032;

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int radius = width / 2;
        // Width 180 gives radius 90 and stroke 10. The circle is inset by half the stroke (radius
        // 85) so the stroke fits inside.
        int strokeWidth = radius / strokeDivisor;
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(defaultCircleColor);
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2, paint);

        paint.setColor(progressCircleColor);
        // Allocated once and reused on later draws.
        if (arcBounds == null)
            arcBounds = new RectF();
        // Inset by half the stroke on each side, so the arc follows the same circle as the track.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, 2 * radius - strokeWidth / 2, 2 * radius - strokeWidth / 2);
        // -90 degrees is the top; 25 percent sweeps 90 degrees to the right-hand side, and 100
        // closes the ring.
        canvas.drawArc(arcBounds, -90f, 3.6f * percentage, false, paint);
    }

    public void setDefaultCircleColor(int defaultCircleColor) {
        this.defaultCircleColor = defaultCircleColor;
    }

    @Keep
    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setProgressCircleColor(int progressCircleColor) {
        this.progressCircleColor = progressCircleColor;
    }
}
