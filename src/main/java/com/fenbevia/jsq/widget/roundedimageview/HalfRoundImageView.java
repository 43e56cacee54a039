/*
 * Draws an image view clipped to a rounded rectangle whose four corners can each have their own x
 * and y radius. Radii come from XML attributes in the two-argument constructor or from setRadius
 * and setXYRadius. All of these write the shared cornerRadii array and clear the cached mask.
 * onDraw renders the normal image into an offscreen bitmap and rebuilds the mask from cornerRadii
 * when needed. It then composites the image over the mask with SRC_IN, so only pixels inside the
 * rounded shape remain.
 */
package com.fenbevia.jsq.widget.roundedimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fenbevia.jsq.R;

public class HalfRoundImageView extends AppCompatImageView {
    /**
     * Eight values in the order Path.addRoundRect expects: x then y radius for top-left,
     * top-right, bottom-right and bottom-left.
     */
    private float[] cornerRadii = new float[8];
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Mask cached at the view's size; null means the next draw must rebuild it.
     */
    private Bitmap frameMask;

    private float topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY, radius;

    public HalfRoundImageView(Context context) {
        super(context);
    }

    /**
     * Only the mask's alpha matters for SRC_IN: the rounded path is opaque and the rest stays
     * transparent, so the fill color has no effect on the result.
     */
    private Bitmap makeRoundRectFrame(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h), cornerRadii, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        canvas.drawPath(path, paint);
        return bmp;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The base view draws into its own bitmap so it can be masked afterwards;
        // Bitmap.createBitmap rejects a zero width or height, so this needs a laid-out view.
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas imageCanvas = new Canvas(image);
        super.onDraw(imageCanvas);
        // The mask is rebuilt when the size changes or a radius setter clears it; otherwise it is
        // reused.
        if (frameMask == null || frameMask.getWidth() != w || frameMask.getHeight() != h) {
            frameMask = makeRoundRectFrame(w, h);
        }
        // The offscreen layer limits the SRC_IN blend to the mask and the image instead of
        // whatever is already on the canvas.
        int sc = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The mask goes down first as the destination that SRC_IN keeps the image inside.
        canvas.drawBitmap(frameMask, 0, 0, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, 0, 0, maskPaint);
        // Clearing the xfermode lets the next draw lay the mask down with normal blending.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    public HalfRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unset corners default to 0, and radius defaults to -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HalfRoundImageView);
        topLeftX = a.getFloat(R.styleable.HalfRoundImageView_hr_leftTopX, 0);
        topLeftY = a.getFloat(R.styleable.HalfRoundImageView_hr_leftTopY, 0);
        topRightX = a.getFloat(R.styleable.HalfRoundImageView_hr_rightTopX, 0);
        topRightY = a.getFloat(R.styleable.HalfRoundImageView_hr_rightTopY, 0);
        bottomRightX = a.getFloat(R.styleable.HalfRoundImageView_hr_bottomRightX, 0);
        bottomRightY = a.getFloat(R.styleable.HalfRoundImageView_hr_bottomRightY, 0);
        bottomLeftX = a.getFloat(R.styleable.HalfRoundImageView_hr_leftBottomX, 0);
        bottomLeftY = a.getFloat(R.styleable.HalfRoundImageView_hr_leftBottomY, 0);
        radius = a.getFloat(R.styleable.HalfRoundImageView_hr_radius, -1);

        setXYRadius(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
        // A positive hr_radius overrides all eight values; for example, hr_leftTopX=20 and
        // hr_leftTopY=20 with no radius round only the top-left corner.
        if (radius > 0) {
            setRadius(radius);
        } else {
            setXYRadius(topLeftX, topLeftY, topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY);
        }
        a.recycle();
    }

    /**
     * Gives every corner the same x and y radius; it clears the mask but does not invalidate, so
     * the change shows on the next draw.
     */
    public void setRadius(float radius) {
        for (int i = 0; i < 8; i++) {
            cornerRadii[i] = radius;
        }
        frameMask = null;
    }

    /**
     * Parameters map one to one onto cornerRadii, and clearing frameMask forces onDraw to rebuild
     * the mask with these values.
     */
    public void setXYRadius(float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        cornerRadii[0] = topLeftX;
        cornerRadii[1] = topLeftY;
        cornerRadii[2] = topRightX;
        cornerRadii[3] = topRightY;
        cornerRadii[4] = bottomRightX;
        cornerRadii[5] = bottomRightY;
        cornerRadii[6] = bottomLeftX;
        cornerRadii[7] = bottomLeftY;
        frameMask = null;
    }

    public HalfRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
