/*
 * Draws one five-value segment of a horizontal ruler at a fixed size of 5 by 5 units, each unit 20
 * dp wide and 16 dp tall. It paints a filled background, a thick major tick one unit in from the
 * left, thinner minor ticks at each following unit, and a text label near the bottom. One shared
 * Paint is reconfigured before each drawing step, so its style, color and stroke width carry over
 * from one step to the next.
 */
package com.fenbevia.jsq.widget.calibration_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.util.DensityUtil;

public class CalibrationItemView extends View {

    public static final int UNIT_WIDTH_DP = 20;

    public static final int UNIT_HEIGHT_DP = 16;

    public static final int TEXT_SIZE_DP = 16;

    public static final int COLOR_LIGHT = 0xFFFFD84E;

    public static final int COLOR_DARK = 0xFFFFC84E;

    public static final int TICK_COUNT = 5;

    public static final int GRID_COUNT = 5;

    private Paint paint;

    private int unitWidth;

    private int unitHeight;

    private int textSize;

    private String text = "test";

    LinearGradient gradient;

    public CalibrationItemView(Context context) {
        super(context);
        init(context);
    }

    public CalibrationItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitWidth = DensityUtil.dpToPx(context, UNIT_WIDTH_DP);
        unitHeight = DensityUtil.dpToPx(context, UNIT_HEIGHT_DP);
        textSize = DensityUtil.spToPx(context, TEXT_SIZE_DP);
        gradient = new LinearGradient(0, 0, 0, unitHeight * TICK_COUNT,
        ContextCompat.getColor(getContext(), R.color.black_3A3D4E), ContextCompat.getColor(getContext(), R.color.black_475B80), Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_color14));
        canvas.drawRect(0,0, unitWidth * TICK_COUNT, unitHeight * TICK_COUNT, paint);

        paint.setShader(null);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_color15));
        paint.setStrokeWidth(4);
        canvas.drawLine(unitWidth, 0, unitWidth, unitHeight * 2, paint);

        paint.setStrokeWidth(2);
        // Minor ticks sit 2 to 5 units from the left and are one unit tall; the last one falls on
        // the right edge, where the next segment begins.
        for(int i=1; i< TICK_COUNT; i++) {
            canvas.drawLine(unitWidth * (1 + i), 0, unitWidth * (1 + i), unitHeight,paint);
        }
        // text
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_color16));
        if(!TextUtils.isEmpty(text)) {
            // The style is still FILL_AND_STROKE, so the stroke width also outlines the glyphs; it
            // is dropped to 1 from the 2 px used for the ticks.
            paint.setStrokeWidth(1);
            // The label is shifted left from the major tick by 11.2 px per character and clamped
            // at 0: with unitWidth 60 px, "100" starts at x 26.
            int startX  = Math.max((int)(unitWidth - (text.length() * 11.2)), 0);
            paint.setTextSize(textSize);
            canvas.drawText(text, startX, unitHeight * (GRID_COUNT - 1), paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(unitWidth * TICK_COUNT, unitHeight * GRID_COUNT);
    }

    public void setText (String text) {
        this.text = text;
        invalidate();
    }
}
