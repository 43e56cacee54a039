/*
 * A WebView in which touch handling and scroll movement are overridden with no-op hooks. Returning
 * false from onTouchEvent means the view does not consume a touch, so the gesture goes up to the
 * parent, and an enclosing scroll container can scroll instead.
 */
package com.fenbevia.jsq.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that ignores touch events and never scrolls.
 */
public class NoScrollWebView extends WebView {
    public NoScrollWebView(Context context) {
        super(context);
    }

    public NoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Reports no overscroll and skips the base scrolling step.
        return false;
    }

    @Override
    public void computeScroll() {
    }

    @Override
    public void scrollTo(int x, int y) {
    }
}
