/*
 * Clickable text span that paints its text in a chosen color without an underline and forwards
 * clicks to an optional listener.
 */
package com.fenbevia.jsq.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Description：文字指定点击事件工具类
 */

public class TextClickableSpan extends ClickableSpan {
    /**
     * ARGB color, left at 0 unless setColor is called, which draws fully transparent text.
     */
    private int color;
    private OnClickSpanListener listener;

    public void setOnClickSpanListener(OnClickSpanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // Clicks are ignored until a listener is set.
        if (listener != null) {
            listener.onSpanClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public interface OnClickSpanListener {
        void onSpanClick(View view);
    }
}
