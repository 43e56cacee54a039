// Stand-in for the chart library's LineChart (not served by the registry): draws each data set as
// straight segments between its points, with optional fill, circles and value texts, an x axis
// with the formatter's labels below, y axes, and their limit lines. When the data is wider than
// the visible x range, the view shows a window of it that can be dragged sideways. The legend is
// not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * The axes, labels, lines and data points are all painted on one shared paint. Dragging moves the
 * visible x window and nothing else. Unlike the library, which by default keeps a dragged chart
 * gliding with deceleration after the finger lifts, this stub stops scrolling as soon as the
 * finger lifts.
 */
public class LineChart extends Chart<LineData> {

    /**
     * More x labels than this are thinned out by doubling the step between them.
     */
    private static final int MAX_X_LABELS = 8;

    /**
     * The count is fixed, so every y axis gets exactly five evenly spaced values from its minimum
     * to its maximum. In the library, axes default to six labels and setLabelCount changes that;
     * nothing here reads a label count.
     */
    private static final int Y_LABEL_COUNT = 5;

    private static final int LINE_GREY = Color.rgb(200, 200, 200);

    private final XAxis xAxis = new XAxis();

    private final YAxis axisLeft = new YAxis();

    private final YAxis axisRight = new YAxis();

    private boolean dragEnabled = true;

    private boolean scaleEnabled = true;

    private boolean pinchZoom;

    private float visibleXRangeMaximum = Float.MAX_VALUE;

    /**
     * The x value at the left edge of the drawing area.
     */
    private float lowestVisibleX;

    private float pixelsPerX = 1f;

    private float lastTouchX;

    private final Path path = new Path();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Kept; the stand-in does not zoom.
     */
    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    /**
     * Kept; the stand-in does not zoom.
     */
    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    /**
     * The widest x range shown at once; a wider data set is shown in part and can be dragged.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        moveViewToX(lowestVisibleX);
    }

    /**
     * Scrolls so that x is at the left edge, or as near as the data allows.
     */
    public void moveViewToX(float x) {
        float min = xAxis.getAxisMinimum();
        float max = xAxis.getAxisMaximum() - getVisibleXRange();
        lowestVisibleX = Math.max(min, Math.min(x, max));
        invalidate();
    }

    private float getVisibleXRange() {
        float range = Math.min(visibleXRangeMaximum, xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        return range > 0 ? range : 1f;
    }

    @Override
    protected void onDataChanged() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry entry : set.getEntries()) {
                    xMin = Math.min(xMin, entry.getX());
                    xMax = Math.max(xMax, entry.getX());
                    yMin = Math.min(yMin, entry.getY());
                    yMax = Math.max(yMax, entry.getY());
                }
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
        lowestVisibleX = xMin;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        // room for the axis labels and for the value texts above the highest points
        setTextPaint(xAxis.getTextColor(), xAxis.getTextSize());
        float labelHeight = paint.getFontSpacing();
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            content.bottom -= labelHeight + dp(4);
        }
        content.left += yLabelWidth(axisLeft);
        content.right -= yLabelWidth(axisRight);
        content.top += dp(data.getValueTextSize()) + dp(8);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        float visibleRange = getVisibleXRange();
        lowestVisibleX = Math.max(xAxis.getAxisMinimum(), Math.min(lowestVisibleX, xAxis.getAxisMaximum() - visibleRange));
        pixelsPerX = content.width() / visibleRange;

        drawXAxis(canvas, content, visibleRange);
        drawYAxis(canvas, content, axisLeft, true);
        drawYAxis(canvas, content, axisRight, false);

        canvas.save();
        // points outside the visible x range are cut off, their value texts may reach above
        canvas.clipRect(content.left - dp(6), 0, content.right + dp(6), content.bottom + dp(6));
        List<LineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, content, sets.get(i), i);
        }
        canvas.restore();
    }

    private float xToPixel(RectF content, float x) {
        return content.left + (x - lowestVisibleX) * pixelsPerX;
    }

    private float yToPixel(RectF content, AxisBase axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        if (range <= 0) {
            range = 1f;
        }
        return content.bottom - (y - axis.getAxisMinimum()) / range * content.height();
    }

    /**
     * Where a data point is drawn while the y animation runs: its height above the bottom grows
     * with phaseY.
     */
    private float entryToPixel(RectF content, float y) {
        return content.bottom - (content.bottom - yToPixel(content, axisLeft, y)) * phaseY;
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        setTextPaint(axis.getTextColor(), axis.getTextSize());
        float width = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(yLabelValue(axis, i))));
        }
        return width + dp(6);
    }

    private float yLabelValue(AxisBase axis, int index) {
        return axis.getAxisMinimum() + index * (axis.getAxisMaximum() - axis.getAxisMinimum()) / (Y_LABEL_COUNT - 1);
    }

    private void setLinePaint(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    private void drawXAxis(Canvas canvas, RectF content, float visibleRange) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        while (visibleRange / step > MAX_X_LABELS) {
            step *= 2;
        }
        float first = (float) Math.ceil(lowestVisibleX / step) * step;
        for (float x = first; x <= lowestVisibleX + visibleRange + 0.001f; x += step) {
            float px = xToPixel(content, x);
            if (xAxis.isDrawGridLinesEnabled()) {
                setLinePaint(LINE_GREY, dp(0.5f));
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                setTextPaint(xAxis.getTextColor(), xAxis.getTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(xAxis.getFormattedLabel(x), px, content.bottom + dp(4) - paint.ascent(), paint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            setLinePaint(LINE_GREY, dp(1f));
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
    }

    private void drawYAxis(Canvas canvas, RectF content, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float edge = left ? content.left : content.right;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yLabelValue(axis, i);
            float py = yToPixel(content, axis, value);
            if (axis.isDrawGridLinesEnabled()) {
                setLinePaint(LINE_GREY, dp(0.5f));
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                setTextPaint(axis.getTextColor(), axis.getTextSize());
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(axis.getFormattedLabel(value), left ? edge - dp(4) : edge + dp(4), py - paint.ascent() / 2f, paint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(LINE_GREY, dp(1f));
            canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        }
        for (LimitLine limitLine : axis.getLimitLines()) {
            float py = yToPixel(content, axis, limitLine.getLimit());
            setLinePaint(limitLine.getLineColor(), dp(1f));
            paint.setPathEffect(limitLine.getDashPathEffect());
            path.reset();
            path.moveTo(content.left, py);
            path.lineTo(content.right, py);
            canvas.drawPath(path, paint);
            if (!TextUtils.isEmpty(limitLine.getLabel())) {
                setTextPaint(limitLine.getTextColor(), limitLine.getTextSize());
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(limitLine.getLabel(), content.left + dp(4), py - dp(4), paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, RectF content, LineDataSet set, int index) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        path.reset();
        for (int i = 0; i < entries.size(); i++) {
            float px = xToPixel(content, entries.get(i).getX());
            float py = entryToPixel(content, entries.get(i).getY());
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(xToPixel(content, entries.get(entries.size() - 1).getX()), content.bottom);
            fill.lineTo(xToPixel(content, entries.get(0).getX()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        // The whole line is stroked in the set's first colour only. Given several colours, the
        // library draws each segment in its own colour.
        setLinePaint(set.getColor(0), dp(set.getLineWidth()));
        canvas.drawPath(path, paint);

        float radius = set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0f;
        for (Entry entry : entries) {
            float px = xToPixel(content, entry.getX());
            float py = entryToPixel(content, entry.getY());
            if (radius > 0) {
                // Each circle here is a solid disc. By default the library cuts a hole into each
                // circle, in the circle-hole colour, which this stub never does.
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, radius, paint);
            }
            if (set.isDrawValuesEnabled()) {
                setTextPaint(data.getValueTextColor(), data.getValueTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(formatValue(entry.getY(), entry, index), px, py - radius - dp(4), paint);
            }
        }
    }

    /**
     * A tap only records where the finger is. The library, by contrast, highlights the value under
     * a tap and draws a highlight indicator for it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || !dragEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // a chart showing part of its data keeps the drag from the scrolling parent
                if (getVisibleXRange() < xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moveViewToX(lowestVisibleX - (event.getX() - lastTouchX) / pixelsPerX);
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
