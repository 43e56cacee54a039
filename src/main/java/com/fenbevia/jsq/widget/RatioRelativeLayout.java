/*
 * A RelativeLayout that forces its height to width × ratio whenever ratio is non-zero. The ratio
 * comes from the rrl_ratio attribute, which only the two-argument constructor reads, or from
 * setRatio.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenbevia.jsq.R;

public class RatioRelativeLayout extends RelativeLayout {

    private float ratio;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        ratio = attributes.getFloat(R.styleable.RatioRelativeLayout_rrl_ratio, 0);
        attributes.recycle();
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h;
        // At a width of 1080 with ratio 0.5625, the height is exactly 607 px. The default ratio of
        // 0 passes the parent's height spec through unchanged.
        if (ratio != 0) {
            h = MeasureSpec.makeMeasureSpec((int)(w * ratio), MeasureSpec.EXACTLY);
        } else {
            h = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, h);
    }

    /**
     * This doesn't request a layout, so the new ratio applies at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
