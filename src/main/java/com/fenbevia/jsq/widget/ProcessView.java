/*
 * Draws an upload progress bar out of 100. It has a blue outlined rectangle, a blue fill whose
 * width follows progress, and a status line drawn twice: first in blue across the bar, then in
 * white clipped to the filled part, so the text turns white where the fill covers it. Paints and
 * bounds are created in init, which runs at the end of every onMeasure, so drawing depends on a
 * prior measure. setProcess stores the value and posts a redraw.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenbevia.jsq.util.LogUtil;

public class ProcessView extends View {

    /**
     * Measured in dp and converted in onMeasure.
     */
    private static final int DEFAULT_HEIGHT = 20;

    private Paint strokePaint;

    private Paint fillPaint;

    private float cornerRadius;

    private int borderWidth;

    private RectF bounds;

    /**
     * Interpreted against maxProgress, so 40 means 40%.
     */
    private int progress;

    private float maxProgress;

    private Rect textBounds;

    public ProcessView(Context context) {
        this(context, null);
    }

    public ProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        borderWidth = 5;
        cornerRadius = 0;
        maxProgress = 100f;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textBounds = new Rect();

        // Insets by borderWidth on every side of the size just measured. That is why init has to
        // run after setMeasuredDimension.
        bounds = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);
    }

    private void drawBorder(Canvas canvas) {
        strokePaint.setColor(Color.BLUE);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);
    }

    private void drawProgressFill(Canvas canvas) {
        fillPaint.setColor(Color.BLUE);
        canvas.save();
        // maxProgress is a float, so the ratio isn't truncated. For example, 40/100 × 500 px gives
        // a 200 px fill. The clip limits the filled rounded rectangle to that width.
        int progressWidth = (int) (progress / maxProgress * getMeasuredWidth());
        canvas.clipRect(bounds.left, bounds.top, progressWidth, bounds.bottom);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
        canvas.restore();
    }

    private void drawHintText(Canvas canvas) {
        fillPaint.setColor(Color.BLUE);
        String text = getProcessText();

        fillPaint.setTextSize(50f);
        // Fills textBounds, which drawClippedText reuses, so this must run before it in onDraw.
        fillPaint.getTextBounds(text, 0, text.length(), textBounds);
        LogUtil.debug("textRect.width: " + textBounds.width());

        // The text is 50 px in size, with its baseline 30 px above the inner bottom edge and 10 px
        // in from the left border.
        canvas.drawText(text, borderWidth + 10, getMeasuredHeight() - borderWidth - 30, fillPaint);
    }

    private void drawClippedText(Canvas canvas) {
        fillPaint.setColor(Color.WHITE);

        String text = getProcessText();

        canvas.save();

        float startX = borderWidth + 10;
        float startY = getMeasuredHeight() - borderWidth - 30;
        int progressWidth = (int) (progress / maxProgress * getMeasuredWidth());

        // Draws no white text until the fill reaches the text's start. Otherwise the clip spans
        // from the text start to the fill edge and vertically covers the text's measured bounds
        // around the baseline.
        if (startX <= progressWidth) {
            canvas.clipRect(startX + textBounds.left, startY + textBounds.top, progressWidth, startY + textBounds.bottom);
            canvas.drawText(text, startX, startY, fillPaint);
        }

        canvas.restore();
    }

    private String getProcessText() {
        return progress + "% 正在上传，请不要退出应用";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawProgressFill(canvas);
        drawHintText(canvas);

        // The order matters: border, fill, blue text, then white text on top, limited to the
        // filled area.
        drawClippedText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Always uses the width spec's size, whatever the mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch(mode){
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // A wrap_content-style or unspecified height becomes a fixed 20 dp; an exact height
                // passes through.
                height  = dpToPx(DEFAULT_HEIGHT);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                height = 0;
                break;
        }

        setMeasuredDimension(width, height);
        // Recreates the paints and bounds from the newly measured size on each measure pass.
        init();
    }

    private int dpToPx(int dp) {
        // The result is truncated, so 20 dp at density 2.75 gives 55 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * 外部进度更新
     *
     * @param current
     */
    public void setProcess(int current) {
        // postInvalidate queues a redraw and can be called off the UI thread.
        this.progress = current;

        postInvalidate();
    }

}
