/*
 * ImageSpan that keeps every superclass constructor and changes only drawing. It places the image
 * so that its vertical center sits at the middle of the text's ascent-to-descent range. draw does
 * not consult the verticalAlignment passed to a constructor.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    public CenterAlignImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterAlignImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterAlignImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterAlignImageSpan(Drawable d) {
        super(d);
    }

    public CenterAlignImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenterAlignImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public CenterAlignImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenterAlignImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenterAlignImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenterAlignImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterAlignImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable b = getDrawable();
        // Saving and restoring keeps the translation from affecting later drawing on the same
        // canvas.
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline and ascent is negative, so the first half is the text's vertical
        // midpoint; subtracting half the drawable's bounds bottom centers the drawable on it. For
        // example, y=100, ascent=-30, descent=8 gives a midpoint of (200-22)/2=89, and a
        // 40-pixel-tall drawable gives transY=89-20=69, so the drawable spans 69 to 109.
        int transY = (y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
