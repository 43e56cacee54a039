/*
 * Gives a RoundedImageView press feedback by tinting its drawable gray while a touch is down. The
 * tint is removed when the touch ends, is canceled or moves outside. The tint is a MULTIPLY color
 * filter on the current drawable, and every event still reaches super.onTouchEvent, so the base
 * view's click handling is kept.
 */
package com.fenbevia.jsq.widget.roundedimageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CirRdImageView extends RoundedImageView {
    public CirRdImageView(final Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        Drawable drawable = getDrawable();       //获取图片drawable对象
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下事件
                // With no drawable there is nothing to tint, so the event goes straight to the
                // base class.
                if (drawable == null) {
                    return super.onTouchEvent(event);
                }
                getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);//设置滤镜颜色及模式，当触摸时图片会变成灰色
                // The same drawable is set again and the view invalidated so it redraws with the
                // new filter.
                setImageDrawable(drawable);
                invalidate();                //更新视图
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://抬起事件
            case MotionEvent.ACTION_OUTSIDE://手指移除
                if (drawable == null) {
                    return super.onTouchEvent(event);
                }
                drawable.clearColorFilter();
                setImageDrawable(drawable);
                invalidate();
                break;
            // Moves and other actions leave the current tint as it is.
            default:
        }
        return super.onTouchEvent(event);
    }

    public CirRdImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CirRdImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
