/*
 * Draws a horizontal bar with rounded ends. A background rounded rect spans the measured width,
 * and a progress rect ends at that width times progressFraction. Colors, gradient use, height and
 * corner radius come from XML attributes in the two-argument constructor or from setters.
 * setPercentage takes a 0-100 value, caps the fraction at 1 and repaints. When the gradient is on,
 * progress is painted with a LinearGradient that is rebuilt on each size change.
 */
package com.fenbevia.jsq.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenbevia.jsq.R;

public class BarPercentView extends View {

    private RectF bgRect;
    private RectF progressRect;
    private int barWidth;
    private int height;

    /**
     * 颜色, 若useGradient为true, 默认绘制为渐变颜色, startColor~endColor
     */
    private int bgColor;
    private int progressColor;

    private LinearGradient gradient;
    private boolean useGradient;
    private Paint paint;
    /**
     * Fraction of barWidth to fill; written only by setPercentage and capped above at 1.
     */
    private float progressFraction;

    public static final float MAX_PERCENT = 100f;
    public static final int DEFAULT_RADIUS = 15;

    private int radius;
    private int startColor;
    private int endColor;

    public BarPercentView(Context context) {
        super(context);

        initDrawing();
    }

    private void initDrawing() {
        // Rects start with zero width; onDraw sets right and bottom on every pass.
        bgRect = new RectF(0, 0, 0, height);
        progressRect = new RectF(0, 0, 0, height);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the gradient left on the paint by the previous progress draw, so the background
        // uses bgColor alone.
        paint.setShader(null);

        // 绘制背景
        paint.setColor(bgColor);
        bgRect.right = barWidth;
        bgRect.bottom = height;
        canvas.drawRoundRect(bgRect, radius, radius, paint);

        // 绘制进度长度
        progressRect.right = barWidth * progressFraction;
        progressRect.bottom = height;

        // 绘制进度
        if (useGradient) {
            paint.setShader(gradient);
        } else {
            paint.setColor(progressColor);
        }

        // 有进度, 且小于指定大小, 就把他增长到指定大小
        if (progressFraction > 0 && progressRect.right < radius) {
            // With radius 15 and barWidth 300, fraction 0.02 gives 6, which is below 15, so the
            // bar is widened to 25 pixels.
            progressRect.right = radius + 10;
        }
        canvas.drawRoundRect(progressRect, radius, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 设置宽
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            barWidth = widthSize;
        } else {
            // An UNSPECIFIED width measures to 0, while an UNSPECIFIED height below falls back to
            // the 10dp dimension.
            barWidth = 0;
        }
        // 设置高
        if (heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST) {
            // A bounded height spec replaces any height taken from XML or setHeight.
            height = heightSize;
        } else {
            height = getContext().getResources().getDimensionPixelSize(R.dimen._10dp);
        }

        setMeasuredDimension(barWidth, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradient runs from the top-left to the bottom-right corner. Only here does it pick
        // up startColor and endColor, so color setters called later take effect after the next
        // size change.
        gradient = new LinearGradient(0, 0, getWidth(), height, startColor, endColor,
                Shader.TileMode.CLAMP);
    }

    public void setBgColor(int bgColor) {
        // Like the other color and radius setters, this does not invalidate; the value shows on
        // the next draw.
        this.bgColor = bgColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setGradient(boolean useGradient) {
        this.useGradient = useGradient;
    }

    public void setHeight(int height) {
        // Repaints with the new height but does not request a new layout.
        this.height = height;
        invalidate();
    }

    /**
     * Only values above 100 are capped: 250 gives 1, 40 gives 0.4, and a negative value passes
     * through unchanged.
     */
    @Keep
    public void setPercentage(float percent) {
        // Keep实现 setXXX方法, 不然在release下会因为混淆出问题
        progressFraction = percent / MAX_PERCENT >= 1 ? 1 : percent / MAX_PERCENT;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public BarPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor reads the bpv_ attributes. The other two leave colors, radius and
        // height at 0 until measured or set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BarPercentView);
        bgColor = ta.getColor(R.styleable.BarPercentView_bpv_bgColor
                , getResources().getColor(R.color.gray_cfcfcf));
        progressColor = ta.getColor(R.styleable.BarPercentView_bpv_progressColor
                , getResources().getColor(R.color.orange_ffc032));
        height = ta.getDimensionPixelSize(R.styleable.BarPercentView_bpv_height
                , context.getResources().getDimensionPixelSize(R.dimen._10dp));
        useGradient = ta.getBoolean(R.styleable.BarPercentView_bpv_isGradient, false);
        startColor = ta.getColor(R.styleable.BarPercentView_bpv_startColor
                , getResources().getColor(R.color.black_3A3D4E));
        endColor = ta.getColor(R.styleable.BarPercentView_bpv_endColor
                , getResources().getColor(R.color.black_475B80));
        // Read as a plain int rather than a dimension, so it is used directly as pixels.
        radius = ta.getInt(R.styleable.BarPercentView_bpv_radius, DEFAULT_RADIUS);
        // Recycled before initDrawing, which uses the height read above as the rects' bottoms.
        ta.recycle();

        initDrawing();
    }

    public BarPercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDrawing();
    }

}
