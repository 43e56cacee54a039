/*
 * Overlay that dims the whole view except a centered circular hole and outlines the hole with a
 * dashed white line (10 on, 6 off).
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Paint fillPaint;
    private Paint strokePaint;
    private float minSize;
    private float maxSize;

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setARGB(127, 85, 85, 85);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.WHITE);
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 6}, 0);
        strokePaint.setPathEffect(pathEffect);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed on every draw, so a change in size is picked up.
        minSize = Math.min(getWidth(), getHeight());
        maxSize = Math.max(getWidth(), getHeight());
        int padding = this.getPaddingLeft() + this.getPaddingRight();
        Path path = new Path();
        // The radius is half of the shorter side minus the left and right padding: a 300x400 view
        // with 20 pixels on each side gives (300-40)/2 = 130.
        path.addCircle(getWidth() / 2, (getHeight()) / 2, (minSize - padding) / 2, Path.Direction.CW);
        // DIFFERENCE removes the circle from the drawable area, so the fill below covers only what
        // lies outside it; a maxSize square reaches every edge whichever side is longer.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, maxSize, maxSize, fillPaint);

        // The clip stays in effect, so only the outer half of the dashed stroke around the hole
        // shows.
        canvas.drawPath(path, strokePaint);
    }
}
