/*
 * Image view that, once it holds a drawable, takes the full width its parent offers and a height
 * that keeps the drawable's aspect ratio; with no drawable it measures like a plain
 * AppCompatImageView.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // full width, height scaled to keep the drawable's aspect ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounded up: a width of 1080 with a 400x300 drawable gives ceil(1080 * 300 / 400) =
            // 810.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
