/*
 * Draws a seven-point line of weight values on a canvas flipped so that y grows upward from the
 * bottom edge. setList stores the values, widens the stored minimum and maximum, and asks for a
 * redraw. onDraw spaces the points evenly across the width and scales the values so that the
 * middle of the range lands at the vertical centre. An empty list or a range where all values are
 * equal gives a flat line across the centre.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.util.DensityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 体重折线图.
 */

public class WeightLineChart extends View {

    private PaintFlagsDrawFilter    drawFilter;
    private Paint                   paint;

    private List<Point>             points;
    private Point                   center;
    private List<BigDecimal>              values;

    /**
     * setList only widens these bounds and never clears them, so they cover every value passed in
     * since construction.
     */
    private BigDecimal                    minValue, maxValue;

    public WeightLineChart(Context context) {

        this(context, null);
    }

    public WeightLineChart(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public WeightLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // While set on the canvas, this filter adds anti-aliasing and bitmap filtering to each
        // draw call.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();

        // view center point
        center = new Point();
        values = new ArrayList<>(0);

        paint.setColor(getResources().getColor(R.color.blue_83BBE8));
        paint.setStrokeWidth(DensityUtil.dpToPx(context, 2f));
        paint.setStyle(Paint.Style.STROKE);
        // 去除画笔锯齿
        paint.setAntiAlias(true);
        // 防抖动
        paint.setDither(true);

        // Seven points are made once and reused on every draw, and that count sets the chart to
        // six segments.
        points = new ArrayList<>(7);

        for (int i = 0; i < 7; i++) {

            Point point = new Point();
            points.add(point);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        center.x = getMeasuredWidth() >> 1;
        center.y = getMeasuredHeight() >> 1;

        canvas.save();
        
        // Flipping y and then shifting by the height puts the origin at the bottom-left. With a
        // height of 400, a value mapped to 215 draws 185 px from the top.
        canvas.scale(1, -1);
        canvas.translate(0, -getMeasuredHeight());
        canvas.setDrawFilter(drawFilter);

        if (values.size() > 0) {

            if (maxValue.compareTo(minValue) == 0) {

                canvas.drawLine(0, center.y, getMeasuredWidth(), center.y, paint);
            } else {

                // Seven points need six intervals. With a width of 600 the x values are 0, 100 and
                // so on up to 600, and integer division can leave the last point short of the
                // right edge.
                int stepX = getMeasuredWidth() / 6;

                // Scale 4, rounding half up. stepY maps the midpoint value to
                // center.y. With values 60 to 70 and a height of 400, middle is 65 and stepY is
                // 200/65 = 3.0769. So 70 maps to 215 and 60 maps to 184.
                BigDecimal middleValue = minValue.add(maxValue.subtract(minValue).divide(BigDecimal.valueOf(2L), 4, BigDecimal.ROUND_HALF_UP));
                BigDecimal stepY = BigDecimal.valueOf(center.y).divide(middleValue, 4, BigDecimal.ROUND_HALF_UP);

                for (int i = 0; i < points.size(); i++) {

                    Point point = points.get(i);
                    point.x = i * stepX;

                    // 超出数据个数时, 使用最后一个值
                    if (i > values.size() - 1) {

                        // intValue truncates, so a scaled value of 215.38 is plotted at 215.
                        point.y = values.get(values.size() - 1).multiply(stepY).intValue();
                    } else {

                        point.y = values.get(i).multiply(stepY).intValue();
                    }

                    if (i > 0) {

                        // Each segment runs from the previous point, so point 0 only starts the
                        // line.
                        canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
                    }
                }
            }
        } else {

            canvas.drawLine(0, center.y, getMeasuredWidth(), center.y, paint);
        }

        canvas.restore();
    }

    public void setList(List<BigDecimal> list) {
    	
    	values = list;
    	
    	for (BigDecimal v : list) {
    		
    		if (maxValue == null || v.compareTo(maxValue) > 0 )
    			maxValue = v;
    		if (minValue == null || v.compareTo(minValue) < 0)
    			minValue = v;
    	}
    	
    	// postInvalidate lets this be called off the UI thread, and the redraw then happens on the
    	// UI thread.
    	postInvalidate();
    }
}
