/*
 * Draws a fixed plan-preview graphic. It has four horizontal guide lines, an S-shaped curve from a
 * high left point through the view center to a low right point built from two quadratic Bézier
 * segments, circles at both ends, a marker bitmap above each end, and four caller-supplied
 * strings. All geometry is recomputed from the measured size on every onDraw. setLabels only
 * replaces the text and posts a redraw. The Point, Path and Matrix objects are allocated once in
 * init and reset or overwritten on each draw.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.fenbevia.jsq.R;

public class PlanPreviewBezierChart extends View {

    private Paint paint;

    private Path path;

    /**
     * These hold the two endpoints, the center join and the control point of each curve half.
     */
    private Point leftPoint;
    private Point leftControl;
    private Point centerPoint;
    private Point rightPoint;
    private Point rightControl;

    private Bitmap markerBitmap;

    private String leftTopText;
    private String rightTopText;

    private String leftText;
    private String rightText;

    private Matrix leftMatrix;
    private Matrix rightMatrix;

    public PlanPreviewBezierChart(Context context) {
        this(context, null);
    }

    public PlanPreviewBezierChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlanPreviewBezierChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        paint = new Paint();
        path = new Path();
        leftPoint = new Point();
        leftControl = new Point();
        rightControl = new Point();
        centerPoint = new Point();
        rightPoint = new Point();

        // The texts start empty so the first draw has strings to pass to drawText before setLabels
        // is called.
        leftTopText = "";
        leftText = "";

        rightTopText = "";
        rightText = "";
        // The bitmap is decoded once, and its width and height position both markers and their
        // label text.
        markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_blue_s);

        leftMatrix = new Matrix();
        rightMatrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;

        // Integer math is used throughout. For example, a width of 600 gives centerX 300, leftGap
        // 70 and topGap 280/3 = 93. The left point is then at x 90, 93 above center, and the right
        // point at x 510, 93 below, so the curve spans 6 × leftGap = 420 px.
        int leftGap = centerX * 7 / 30;
        int topGap = leftGap * 4 /3;

        leftPoint.set(centerX - 3 * leftGap, centerY - topGap);
        // Each control point shares its endpoint's height and sits leftGap from the center. The
        // curve therefore leaves each end flat and turns toward the center.
        leftControl.set(centerX - leftGap, leftPoint.y);

        centerPoint.set(centerX, centerY);

        rightPoint.set(3 * leftGap + centerX, centerY + topGap);
        rightControl.set(centerX + leftGap, rightPoint.y);

        // vGapSum equals 2 × topGap. The guide lines sit at the top, at one third, at two thirds
        // and at the bottom of that span, between the two endpoints' x values.
        int vGapSum = rightPoint.y - leftPoint.y;

        paint.setStrokeWidth(2);
        paint.setColor(getResources().getColor(R.color.gray_color17));

        canvas.drawLine(leftPoint.x, leftPoint.y, rightPoint.x, leftPoint.y, paint);
        canvas.drawLine(leftPoint.x, leftPoint.y + vGapSum / 3.0f, rightPoint.x, leftPoint.y + vGapSum / 3.0f, paint);
        canvas.drawLine(leftPoint.x, leftPoint.y + 2 *vGapSum / 3.0f, rightPoint.x, leftPoint.y + 2 *vGapSum / 3.0f, paint);
        canvas.drawLine(leftPoint.x, rightPoint.y, rightPoint.x, rightPoint.y, paint);

        // The path field is reused across draws, so it must be cleared before rebuilding.
        path.reset();
        path.moveTo(leftPoint.x, leftPoint.y);
        path.quadTo(leftControl.x, leftControl.y, centerPoint.x, centerPoint.y);

        paint.setStrokeWidth(5);
        paint.setColor(getResources().getColor(R.color.blue_73C2DB));
        canvas.drawPath(path, paint);
        // The path still holds the first half, so the second drawPath strokes both halves
        // together.
        path.moveTo(centerX, centerY);
        path.quadTo(rightControl.x, rightControl.y, rightPoint.x, rightPoint.y);
        canvas.drawPath(path, paint);

        // Each circle of radius 15 is centered 15 px outside its endpoint, so its edge touches the
        // curve's end.
        canvas.drawCircle(leftPoint.x - 15,  leftPoint.y, 15, paint);
        canvas.drawCircle(rightPoint.x + 15, rightPoint.y, 15, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.gray_color));
        paint.setTextSize(spToPx(getContext(), 8));
        paint.setStrokeWidth(1);
        // Both titles share one baseline, 2 × leftGap below the center.
        canvas.drawText(leftTopText, leftPoint.x - 30, centerY + 2 * leftGap, paint);
        canvas.drawText(rightTopText, rightPoint.x, centerY + 2 * leftGap, paint);

        // The bitmap is scaled by 1.05 and then translated. Because the translation comes after
        // the scale, the offsets are plain screen pixels that center the marker over the end
        // circle and lift it above the circle.
        leftMatrix.reset();
        leftMatrix.postScale(1.05f, 1.05f);
        leftMatrix.postTranslate(leftPoint.x - 15 - markerBitmap.getWidth() / 2 - 5, leftPoint.y - markerBitmap.getHeight() - 30 + 5 );
        canvas.drawBitmap(markerBitmap, leftMatrix, paint);

        rightMatrix.reset();
        rightMatrix.postScale(1.05f, 1.05f);
        rightMatrix.postTranslate(rightPoint.x + 15 - markerBitmap.getWidth() / 2 - 5, rightPoint.y - markerBitmap.getHeight() - 30 + 5 );
        canvas.drawBitmap(markerBitmap, rightMatrix, paint);

        paint.setColor(getResources().getColor(R.color.colorWhite));
        paint.setTextSize(spToPx(getContext(), 10));
        paint.setStrokeWidth(2);
        // Draws the white 10 sp labels over the middle of each marker.
        canvas.drawText(leftText, leftPoint.x - markerBitmap.getWidth() / 2 - 5, leftPoint.y - markerBitmap.getHeight() / 2 - 30 + 10, paint);
        canvas.drawText(rightText, rightPoint.x - markerBitmap.getWidth() / 2 + 25, rightPoint.y - markerBitmap.getHeight() / 2 - 30 + 10, paint);
    }

    public void setLabels(String fTile, String sTitle, String fLabel, String sLabel) {
        this.leftTopText = fTile;
        this.rightTopText = sTitle;
        this.leftText = fLabel;
        this.rightText = sLabel;

        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Adds up the per-character widths, each rounded up, so the result is never below the summed
     * raw widths. It returns 0 for null or empty text.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int charWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                charWidth += (int) Math.ceil(widths[j]);
            }
        }
        return charWidth;
    }

    /**
     * Converts sp to pixels with the user's font scale and rounds to the nearest int.
     */
    public static int spToPx(Context context, float sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
