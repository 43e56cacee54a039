/*
 * Draws a ring chart in which each Data entry gets an arc proportional to its value, plus a bent
 * leader line and a text label outside the ring. setData sums the values into total, fixes the
 * view's height to fit the ring and labels, and requests a redraw. onDraw then walks the list
 * clockwise from twelve o'clock. Sizes come from the PieView XML attributes, with defaults derived
 * from the screen width, and onMeasure caps the view at the screen width and the computed height.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.fenbevia.jsq.R;

import java.util.List;

public class PieView extends View {

    private Paint arcPaint;
    private Paint labelPaint;
    private Paint dotPaint;
    /**
     * Serves as the dot size and also as the gap between the end of a leader line and its label
     * text.
     */
    private float dotRadius = 5F;
    /**
     * Full label line height (descent minus ascent, rounded up), used both for vertical room and
     * for the baseline offset.
     */
    private int textHeight;

    private float radius;
    private float arcWidth;
    private float labelGap;
    private int centerX;
    private int centerY;
    private float textSize;

    private float width;
    private float height;
    private List<Data> data;
    private float total;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Uses the full display width, not the parent's width, as the radius default and the
        // measure cap.
        width = getScreenWidth(context);
        //View style
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PieView, 0, 0);
        // Defaults chain from the screen width: at 1080 px the radius is 1080/6 = 180, and the
        // ring width and label gap are each 180/3 = 60.
        radius = a.getDimension(R.styleable.PieView_pv_radius, width / 6);
        arcWidth = a.getDimension(R.styleable.PieView_pv_ringWidth, radius / 3);
        labelGap = a.getDimension(R.styleable.PieView_pv_labelGap, radius / 3);
        textSize = a.getDimension(R.styleable.PieView_pv_textSize, spToPx(context, 12));

        a.recycle();

        //Arc paint
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);

        //Label paint
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(0);
        labelPaint.setTextSize(textSize);

        //Dot paint
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(dotRadius);

        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // Measures the label text height once, after the text size is set, because it depends on
        // that size.
        textHeight = (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // View height: 2*(radius + labelGap + textHeight)
        height = 2 * (radius + labelGap + textHeight);
        // An empty list or all-zero values leave total at 0, so nothing is drawn and the sweep
        // division below never divides by zero.
        if (total == 0) return;
        if (data != null) {
            centerX = getWidth() / 2;
            // Puts the center low enough that the label band above the ring fits inside the view.
            centerY = (int) (radius + labelGap + textHeight);
            // Canvas angles start at three o'clock and run clockwise, so -90 starts the first
            // slice at twelve o'clock.
            float startAngle = -90;

            // The arc's bounding square has the ring's radius. The stroke of width arcWidth is
            // centered on that circle.
            RectF rectF = new RectF();
            rectF.left = centerX - radius;
            rectF.top = centerY - radius;
            rectF.right = centerX - radius + 2 * radius;
            rectF.bottom = centerY - radius + 2 * radius;
            for (Data d : data) {
                arcPaint.setColor(d.color);
                // total is a float, so this is float division. For example, a value of 30 with a
                // total of 120 sweeps 90 degrees.
                float sweepAngle = d.value / total * 360;

                // Draw arcs
                canvas.drawArc(rectF, startAngle, sweepAngle, false, arcPaint);

                // Draw label lines
                Path path = new Path();
                labelPaint.setColor(d.color);

                // Starting point of the break line
                double radian = (startAngle + 90D + sweepAngle / 2D) * (Math.PI / 180D);
                float sX = centerX + (float) Math.sin(radian) * radius;
                float sY = centerY - (float) Math.cos(radian) * radius;
                path.moveTo(sX, sY);

                // Bend point of the label line
                float mX = centerX + (float) Math.sin(radian) * (radius + labelGap);
                float mY = centerY - (float) Math.cos(radian) * (radius + labelGap);
                path.lineTo(mX, mY);

                // Ending point of the broken line to determine the direction
                float eX;
                // The horizontal tail runs outward by labelGap toward whichever side of the center
                // the bend point lies on.
                if (mX >= centerX) {
                    eX = mX + labelGap;
                    path.lineTo(eX, mY);
                } else {
                    eX = mX - labelGap;
                    path.lineTo(eX, mY);
                }

                canvas.drawPath(path, labelPaint);

                // Draw label points
                dotPaint.setColor(d.color);
                dotPaint.setColor(Color.TRANSPARENT);
                canvas.drawCircle(eX, mY, dotRadius, dotPaint);

                // Advances startAngle so the next slice begins where this one ended.
                startAngle += sweepAngle;

                // Draw label texts
                if (eX >= centerX) {
                    canvas.drawText(d.label, eX + dotRadius, mY + textHeight / 4, labelPaint);
                } else {
                    canvas.drawText(d.label, eX - labelPaint.measureText(d.label) - dotRadius, mY + textHeight / 4, labelPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps the size at the screen width and the computed height. The height field is
        // set only in setData and onDraw, so it is 0 until one of them runs.
        int actualWidth = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.AT_MOST);
        int actualHeight = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.AT_MOST);
        super.onMeasure(actualWidth, actualHeight);
    }

    /**
     * Set data source
     * @param data
     */
    public void setData(List<Data> data) {
        // data must be non-null, because the loop iterates it directly.
        this.data = data;
        total = 0;
        for (Data d : data) {
            total += d.value;
        }

        height = 2 * (radius + labelGap + textHeight);

        // The view must already have layout params, such as from being inflated into a parent.
        // Setting the fixed height triggers a new layout.
        ViewGroup.LayoutParams layoutParams= getLayoutParams();
        layoutParams.height= (int) height;
        setLayoutParams(layoutParams);

        invalidate();
    }

    /**
     * Get current screen width
     *
     * @param context context
     */
    private int getScreenWidth(Context context) {
        // Returns the default display's full width in pixels.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * sp转px的方法。
     */
    private float spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, so 12 sp at a scale of 3.0 gives 36.5. The
        // +0.5 is kept because the result is a float.
        return (spValue * fontScale + 0.5f);
    }

    /**
     * Pie chart data source including colors, labels and values
     */
    public static class Data {
        /**
         * The fields are package-private and read directly by onDraw. value is an int that gets
         * summed into the float total.
         */
        String label;
        int value;
        int color;

        public Data(String label, int value, int color) {
            this.label = label;
            this.value = value;
            this.color = color;
        }
    }
}
