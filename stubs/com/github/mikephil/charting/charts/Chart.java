// Stand-in for the chart library's Chart base (not served by the registry): a View that keeps a
// chart's data, legend, description and settings, runs the y animation and leaves the drawing of
// the data to LineChart and PieChart.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private static final DecimalFormat DEFAULT_VALUE_FORMAT = new DecimalFormat("0.#");

    protected T data;

    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * How far the y values are drawn, 0 to 1; animateY runs it up to 1.
     */
    protected float phaseY = 1f;

    private final Legend legend = new Legend();

    private Description description = new Description();

    private String noDataText = "No chart data available.";

    private boolean touchEnabled = true;

    private float extraLeft, extraTop, extraRight, extraBottom;

    private ValueAnimator animator;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        onDataChanged();
        invalidate();
    }

    /**
     * Called when new data is set, before the redraw.
     */
    protected void onDataChanged() {
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Shown while the chart has no entries; an empty text leaves the chart blank.
     */
    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    /**
     * Extra space in dp around the drawing area.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    /**
     * Grows the y values from nothing to their size over durationMillis, evenly.
     */
    public void animateY(int durationMillis) {
        startAnimation(durationMillis, new LinearInterpolator());
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        startAnimation(durationMillis, easing);
    }

    private void startAnimation(int durationMillis, android.animation.TimeInterpolator interpolator) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The text drawn beside an entry: the data's value formatter, or the plain value.
     */
    protected String formatValue(float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = data.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler)
                : DEFAULT_VALUE_FORMAT.format(value);
    }

    protected void setTextPaint(int color, float sizeDp) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                setTextPaint(0xFFF7BA37, 12f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        drawData(canvas, content);
    }

    /**
     * Draws the data into content, which the chart may shrink to make room for labels.
     */
    protected abstract void drawData(Canvas canvas, RectF content);
}
