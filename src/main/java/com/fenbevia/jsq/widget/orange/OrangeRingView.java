/*
 * Draws a circular ring sized from the view's width. Normally it paints a gray full-circle track
 * with an orange arc proportional to percentage; when percentage is negative it paints a single
 * red circle instead. The only state is the percentage, set through setPercentage, which repaints;
 * the enclosing graph view animates it by property name.
 */
package com.fenbevia.jsq.widget.orange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class OrangeRingView extends View {

    private Paint paint;
    /**
     * Starts at 100; OrangeCircleGraphView resets it to 0 right after inflation.
     */
    private int percentage = 100;
    private int radius;
    private RectF arcBounds;

    public static final int COLOR_RED = 0xFFFF4C4C;
    public static final int COLOR_ORANGE = 0xFFFFC032;
    public static final int COLOR_GRAY = 0xFFEDEEED;

    public static final int STROKE_DIVISOR = 8;


    public OrangeRingView(Context context) {
        super(context);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    protected boolean isOverflow() {
        // 传负数进来, 标识超量的情况 (红色)
        return percentage < 0;
    }

    public OrangeRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public OrangeRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public int getPercentage() {
        return percentage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Center, radius and arc bounds come from the width alone; the height is not consulted.
        // For example, width 200 gives radius 100 and a stroke of 100 / 8 = 12.
        radius = getWidth() / 2;
        int strokeWidth = radius / STROKE_DIVISOR;
        paint.setStrokeWidth(strokeWidth);

        if (isOverflow()) {
            // 超量
            paint.setColor(COLOR_RED);
            // The circle radius is inset by half the stroke so the stroke stays inside the view:
            // 100 - 6 = 94 in the example above.
            canvas.drawCircle(radius, radius, radius - strokeWidth / 2, paint);
        } else {
            paint.setColor(COLOR_GRAY);
            canvas.drawCircle(radius, radius, radius - strokeWidth / 2, paint);

            paint.setColor(COLOR_ORANGE);
            // Built once on the first orange draw; its bounds follow the size on every draw.
            if (arcBounds == null) {
                arcBounds = new RectF();
            }
            arcBounds.set(strokeWidth / 2, strokeWidth / 2, radius * 2 - strokeWidth / 2,
                    radius * 2 - strokeWidth / 2);
            // Starts at -90 degrees (the top) and sweeps clockwise 3.6 degrees per percent, so 50
            // sweeps 180 degrees and 100 closes the ring.
            canvas.drawArc(arcBounds, -90, 3.6f * percentage, false, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must be kept because ObjectAnimator finds this setter by reflection from the name
     * "percentage".
     */
    @Keep
    public void setPercentage(int percentage) {
        this.percentage = percentage;
        invalidate();
    }
}
