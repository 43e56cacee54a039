// Stand-in for the barcode scanner's ViewfinderView (not served by the registry): darkens the
// preview outside the camera manager's framing square, outlines the square and marks the points
// the decoder reports while it looks for a code.
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;

    private static final int FRAME_COLOR = 0xFFFFFFFF;

    private static final int POINT_COLOR = 0xC0FFBD21;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<ResultPoint> resultPoints = new ArrayList<>();

    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    /**
     * Called from the decoding thread; the point is in the framing square's own coordinates and
     * is shown on the next draw.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (resultPoints) {
            resultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);

        // the decoder's points lie in the framing square of a frame turned upright, which is as
        // wide as the camera's frame is high
        Point camera = cameraManager.getConfigManager().getCameraResolution();
        Rect previewFrame = cameraManager.getFramingRectInPreview(camera.y, camera.x);
        if (previewFrame.width() == 0 || previewFrame.height() == 0) {
            return;
        }
        float scaleX = frame.width() / (float) previewFrame.width();
        float scaleY = frame.height() / (float) previewFrame.height();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(POINT_COLOR);
        synchronized (resultPoints) {
            for (ResultPoint point : resultPoints) {
                canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6f, paint);
            }
            resultPoints.clear();
        }
    }
}
