/*
 * Draws a horizontal two-thumb range selector and turns touches into a minimum and a maximum
 * within rangeMin..rangeMax. The constructor reads the dss_ attributes, then scaleThumbs sizes the
 * bitmaps, starts the selection at the middle third and raises the top padding for text.
 * measureWidth lays out the track from the measured width and places both thumbs from selectedMin
 * and selectedMax. onTouchEvent moves the thumbs in pixels, and notifyRangeChanged turns those
 * positions back into values through toValue. Pixels and values thus stay in step in both
 * directions, and the two listeners hear of changes made by touch.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenbevia.jsq.R;

public class DoubleSlideSeekBar extends View {
    /**
     * Pixel defaults only: measureWidth recomputes trackWidth, trackLeft and trackRight from the
     * measured width.
     */
    private int trackWidth = 400;
    private int trackColor = Color.BLUE;
    private int selectedColor = Color.BLUE;
    private int rightSelectedColor = Color.BLUE;
    private int tickColor = Color.BLUE;
    private int textColor = Color.BLUE;
    /**
     * Layout uses these fields, not getPaddingLeft() and the like, so padding set on the View does
     * not move the track.
     */
    private int paddingLeft = 100;
    private int paddingRight = 100;
    private int paddingTop = 50;
    private int paddingBottom = 10;
    /**
     * Initializers run in text order, so these read the padding and width already set above.
     */
    private int trackLeft = paddingLeft;
    private int trackRight = trackLeft + trackWidth;
    private Bitmap leftThumb;
    private Bitmap rightThumb;
    private int thumbHeight;
    private int thumbWidth;
    /**
     * Thumb centres in view pixels; selectedMin and selectedMax hold the same positions as range
     * values.
     */
    private int leftThumbX;
    private int rightThumbX;
    private int rangeMax = 100;
    private int rangeMin = 0;
    private float selectedMin;
    private float selectedMax;
    private int barY;
    private int barTop;
    private Paint linePaint;
    private Paint rangePaint;
    private String label = " ";
    private int tickCount = 20;
    private String unit = " ";
    private int tickTextSize = 20;
    private Paint tickPaint;
    private int tickLength = 20;
    private boolean showTicks;
    private int labelTextSize;
    private int labelColor;
    private Paint bitmapPaint;
    private boolean draggingLeft;
    private boolean draggingRight;
    private int lineWidth;
    /**
     * Requested thumb size from dss_thumbWidth and dss_thumbHeight; 0, when unset, keeps the
     * bitmap's own size.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    private onRangeListener rangeListener;

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSlideSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getIndex yields only attributes set in XML, so the defaults passed below seldom apply;
        // unset ones keep the field initializers.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DoubleSlideSeekBar, defStyleAttr, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.DoubleSlideSeekBar_dss_rangeMax:
                    this.rangeMax = ta.getInteger(attr, 100);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_tickCount:
                    this.tickCount = ta.getInt(attr, 10);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_showTicks:
                    this.showTicks = ta.getBoolean(attr, false);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_rightThumb:
                    this.rightThumb = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_leftThumb:
                    this.leftThumb = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_thumbHeight:
                    this.bitmapHeight = (int) ta.getDimension(attr, dpToPx(getContext(), 20));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_thumbWidth:
                    this.bitmapWidth = (int) ta.getDimension(attr, dpToPx(getContext(), 20));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_trackColor:
                    this.trackColor = ta.getColor(attr, 0xFF000000);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_lineWidth:
                    this.lineWidth = (int) ta.getDimension(attr, dpToPx(getContext(), 10));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_selectedColor:
                    this.selectedColor = ta.getColor(attr, 0xffffff00);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_rightSelectedColor:
                    this.rightSelectedColor = ta.getColor(attr, 0xffffff00);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_tickColor:
                    this.tickColor = ta.getColor(attr, Color.BLUE);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_tickLength:
                    this.tickLength = (int) ta.getDimension(attr, dpToPx(getContext(), 10));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_textColor:
                    this.textColor = ta.getColor(attr, 0xff0000ff);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_tickTextSize:
                    this.tickTextSize = ta.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_unit:
                    this.unit = ta.getString(attr);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_rangeMin:
                    this.rangeMin = ta.getInteger(attr, 100);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_labelColor:
                    this.labelColor = ta.getColor(attr, 0xff0000ff);
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_labelTextSize:
                    this.labelTextSize = ta.getDimensionPixelSize(attr,
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.DoubleSlideSeekBar_dss_label:
                    this.label = ta.getString(attr);
                    break;
            }
        }
        ta.recycle();
        scaleThumbs();
    }

    /**
     * Replaces both thumbs with scaled copies. The right thumb is scaled to the left thumb's
     * scaled size.
     */
    private void scaleThumbs() {
        // A missing thumb falls back to the launcher icon, so both bitmaps are non-null after
        // these checks.
        if (leftThumb == null) {
            this.leftThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        if (rightThumb == null) {
            this.rightThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        this.thumbHeight = leftThumb.getHeight();
        this.thumbWidth = leftThumb.getWidth();

        // Example: a 72x72 bitmap with dss_thumbWidth 58 and no height gives scales 58/72 and 1,
        // so both thumbs become 58x72.
        int newWidth = bitmapWidth > 0 ? bitmapWidth : thumbWidth;
        int newHeight = bitmapHeight > 0 ? bitmapHeight : thumbHeight;

        float scaleWidth = (float) newWidth / thumbWidth;
        float scaleHeight = (float) newHeight / thumbHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        this.leftThumb = Bitmap.createBitmap(leftThumb, 0, 0, thumbWidth, thumbHeight, matrix, true);
        this.rightThumb = Bitmap.createScaledBitmap(rightThumb, leftThumb.getWidth(), leftThumb.getHeight(), true);

        thumbHeight = leftThumb.getHeight();
        thumbWidth = leftThumb.getWidth();

        // Provisional only; measureWidth overwrites both positions from the selected values.
        leftThumbX = trackLeft + 33;
        rightThumbX = trackRight - 33;
        // The selection starts at the middle third: 0..100 gives 33.33 and 66.67.
        selectedMin = rangeMin + (rangeMax - rangeMin) / 3f;
        selectedMax = rangeMax - (rangeMax - rangeMin) / 3f;
        // paddingTop grows once, here, to fit text above the bar. With ticks and the default tick
        // sizes but no label size, it grows by max(0, 20 + 20) = 40, making it 90.
        if (showTicks) {
            this.paddingTop += Math.max(labelTextSize, tickLength + tickTextSize);
        } else {
            this.paddingTop += labelTextSize;
        }
    }

    private int measureWidth(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // The minimum width is both paddings plus two thumbs; an exact spec below it is raised to
        // it, and AT_MOST caps the minimum.
        if (mode == MeasureSpec.EXACTLY) {
            result = Math.max(size, paddingLeft + paddingRight + thumbWidth * 2);
        } else {
            result = paddingLeft + paddingRight + thumbWidth * 2;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(size, result);
            }
        }
        // Half a thumb is kept at each end of the track inside the padding. For example, width 600
        // and thumbWidth 58 give trackWidth 600 - 100 - 100 - 58 = 342, trackLeft 100 + 29 = 129
        // and trackRight 471.
        trackWidth = result - paddingLeft - paddingRight - thumbWidth;
        trackRight = trackWidth + paddingLeft + thumbWidth / 2;
        trackLeft = paddingLeft + thumbWidth / 2;
        // Each pass places the thumbs at the selected values, which start a third of the track from
        // each end: 243 and 357 in the example above.
        leftThumbX = trackLeft + Math.round((selectedMin - rangeMin) * trackWidth / (rangeMax - rangeMin));
        rightThumbX = trackLeft + Math.round((selectedMax - rangeMin) * trackWidth / (rangeMax - rangeMin));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar runs through the thumb centres, and the thumbs' bottom edge sits paddingBottom
        // above the view's bottom: height 168, paddingBottom 10 and thumbHeight 58 give barY 129.
        barY = getHeight() - paddingBottom - thumbHeight / 2;
        barTop = barY - thumbHeight / 2 - 10;
        if (showTicks) {
            drawTicks(canvas);
        }
      
        if (linePaint == null) {
            linePaint = new Paint();
        }
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(trackColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // The part between the thumbs uses trackColor, and the outer parts below use selectedColor
        // and rightSelectedColor. Round caps reach half the stroke past each end.
        canvas.drawLine(leftThumbX, barY, rightThumbX, barY, linePaint);

        linePaint.setColor(selectedColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(trackLeft, barY, leftThumbX, barY, linePaint);
       
        linePaint.setColor(rightSelectedColor);
        canvas.drawLine(rightThumbX, barY, trackRight, barY, linePaint);
        
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }
        // Thumbs are drawn centred on their x and on barY, after the lines, so they cover the line
        // ends.
        canvas.drawBitmap(leftThumb, leftThumbX - thumbWidth / 2,
                barY - thumbHeight / 2, bitmapPaint);
        canvas.drawBitmap(rightThumb, rightThumbX - thumbWidth / 2,
                barY - thumbHeight / 2, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; returning true below keeps this view receiving the
        // rest of the gesture.
        super.onTouchEvent(event);
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit tests use half the thumb size, by integer division, around each centre; the
                // left thumb wins when both match.
                boolean onY = Math.abs(eventY - barY) < thumbHeight / 2;
                boolean onLeft = Math.abs(eventX - leftThumbX) < thumbWidth / 2;
                boolean onRight = Math.abs(eventX - rightThumbX) < thumbWidth / 2;
                if(onY && onLeft) {
                    draggingLeft = true;
                } else if (onY && onRight) {
                    draggingRight = true;
                } else if(eventX >= trackLeft && eventX <= leftThumbX - thumbWidth / 2 && onY) {
                    leftThumbX = (int) eventX;
                    notifyRangeChanged();
                    postInvalidate();
                } else if(eventX <= trackRight && eventX >= rightThumbX + thumbWidth / 2 && onY) {
                    rightThumbX = (int) eventX;
                    notifyRangeChanged();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    // A move is accepted only while the left thumb stays a full thumb width left
                    // of the right one and at most half a thumb before trackLeft. Other moves are
                    // dropped rather than clamped, so the thumb keeps its last accepted x.
                    boolean isLeft = eventX <= rightThumbX - thumbWidth;
                    boolean isRight = eventX >= trackLeft - thumbWidth / 2;
                    if(isLeft && isRight) {
                        leftThumbX = (int) eventX;
                        // A position inside that half-thumb margin snaps to trackLeft.
                        if(leftThumbX < trackLeft) {
                            leftThumbX = trackLeft;
                        }
                        notifyRangeChanged();
                        postInvalidate();
                    }
                } else if(draggingRight) {
                    // Mirrors the left rules: a thumb width right of the left thumb, at most half
                    // a thumb past trackRight, snapping back to trackRight.
                    boolean isLeft = eventX >= leftThumbX + thumbWidth;
                    boolean isRight = eventX <= trackRight + thumbWidth / 2;
                    if(isLeft && isRight) {
                        rightThumbX = (int) eventX;
                        if(rightThumbX > trackRight) {
                            rightThumbX = trackRight;
                        }
                        notifyRangeChanged();
                        postInvalidate();
                    }
                }
                // Reported on every move, dragging or not, as whole values that add up to rangeMax
                // - rangeMin: 25.7 and 70.2 on 0..100 give 25, 45 and 30.
                if(percentageListener != null) {
                    percentageListener.onPercentageChanged((int) selectedMin - rangeMin,
                            (int) selectedMax - (int) selectedMin, rangeMax - (int) selectedMax);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture stops dragging, so a later move without a new press on a
                // thumb moves nothing.
                draggingLeft = false;
                draggingRight = false;
                break;
        }
        return true;
    }

    private void notifyRangeChanged() {
        // Values are re-derived from the pixel positions, so the next measure puts the thumbs back
        // where they were left, give or take rounding.
        selectedMin = toValue(leftThumbX);
        selectedMax = toValue(rightThumbX);
        if (rangeListener != null) {
            rangeListener.onRangeChanged(selectedMin, selectedMax);
        }
    }

    private int measureHeight(int measureSpec) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            // The height fits the raised paddingTop, paddingBottom, the thumb and 10 px: 90 + 10 +
            // 58 + 10 = 168.
            result = Math.max(size, paddingTop + paddingBottom + thumbHeight + 10);
        } else {
            result = paddingTop + paddingBottom + thumbHeight + 10;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(size, result);
            }
        }
        return result;
    }

    public void setOnRangeListener(onRangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    private float toValue(float x) {
        // Inverse of measureWidth's placement: with trackLeft 129, trackWidth 342 and range
        // 0..100, x = 300 gives 171 * 100 / 342 = 50.
        return (x - trackLeft) * (rangeMax - rangeMin) / trackWidth + rangeMin;
    }

    public interface onRangeListener {
        /**
         * Called with the new values after each tap or drag that moves a thumb, not on layout.
         */
        void onRangeChanged(float minValue, float maxValue);
    }

    public int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        return (int) (dpValue * scale + 0.5f);
    }

    protected void drawTicks(Canvas canvas) {
        if (tickPaint == null) {
            tickPaint = new Paint();
        }
        tickPaint.setStrokeWidth(1);
        tickPaint.setTextSize(tickTextSize);
        tickPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint.setAntiAlias(true);
        // The step uses integer division: 0..100 with 20 ticks steps by 5 and draws 21 ticks. The
        // step is at least 1, so a range smaller than tickCount steps by 1.
        for (int i = rangeMin; i <= rangeMax; i += Math.max(1, (rangeMax - rangeMin) / tickCount)) {
            // Integer arithmetic truncates each tick's offset before the float conversion: with
            // trackWidth 342, the tick at 5 sits 1710 / 100 = 17 px right of trackLeft.
            float tx = trackLeft + trackWidth * (i - rangeMin) / (rangeMax - rangeMin);
            int ty = barY - tickLength;
            tickPaint.setColor(tickColor);
            canvas.drawLine(tx, barY, tx, ty, tickPaint);
            tickPaint.setColor(textColor);
            // Each label is centred on its tick and uses the tick's top end as its baseline, so it
            // sits just above the tick.
            canvas.drawText(i + unit, tx, ty, tickPaint);
        }
    }
    
    private OnPercentageListener percentageListener;

    public void setOnPercentageListener(OnPercentageListener percentageListener) {
        this.percentageListener = percentageListener;
    }
    
    public interface OnPercentageListener {
        /**
         * Whole-value widths of the part below the left thumb, the part between the thumbs and the
         * part above the right thumb.
         */
        void onPercentageChanged(int left, int center, int right);
    }
}
