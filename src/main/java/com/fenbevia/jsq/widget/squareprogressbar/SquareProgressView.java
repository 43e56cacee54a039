package com.fenbevia.jsq.widget.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Progress drawn as a line along the view's border, from the middle of the top edge clockwise; 100
 * closes the square. An optional thin outline shows the whole border underneath.
 */
public class SquareProgressView extends View {
    private static final int OUTLINE_COLOR = 0x33000000;

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path border = new Path();
    private final Path segment = new Path();
    private double progress;
    private boolean outline;
    private boolean clearOnHundred;

    public SquareProgressView(Context context) {
        super(context);
        init();
    }

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(OUTLINE_COLOR);
    }

    public void setColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * The progress line's width in dp.
     */
    public void setWidthInDp(int width) {
        progressPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
                getResources().getDisplayMetrics()));
        invalidate();
    }

    /**
     * Shows or hides the outline, drawn widthPx pixels wide.
     */
    public void setOutline(boolean outline, int widthPx) {
        this.outline = outline;
        outlinePaint.setStrokeWidth(widthPx);
        invalidate();
    }

    /**
     * With this on, progress 100 draws no line instead of the full square.
     */
    public void setClearOnHundred(boolean clearOnHundred) {
        this.clearOnHundred = clearOnHundred;
        invalidate();
    }

    /**
     * 0 to 100.
     */
    public void setProgress(double progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke so the whole line stays inside the view.
        float inset = progressPaint.getStrokeWidth() / 2;
        float left = inset;
        float top = inset;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        border.reset();
        border.moveTo(getWidth() / 2f, top);
        border.lineTo(right, top);
        border.lineTo(right, bottom);
        border.lineTo(left, bottom);
        border.lineTo(left, top);
        border.close();
        if (outline) {
            canvas.drawPath(border, outlinePaint);
        }
        if (progress <= 0 || (clearOnHundred && progress >= 100)) {
            return;
        }
        PathMeasure measure = new PathMeasure(border, true);
        segment.reset();
        measure.getSegment(0, (float) (measure.getLength() * Math.min(progress, 100) / 100), segment, true);
        canvas.drawPath(segment, progressPaint);
    }
}
