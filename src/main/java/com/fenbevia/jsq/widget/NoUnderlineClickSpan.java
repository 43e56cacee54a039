package com.fenbevia.jsq.widget;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.fenbevia.jsq.app.AppManager;

/**
 * Abstract ClickableSpan that draws its text without an underline and, optionally, in a colour
 * taken from a resource; subclasses supply onClick.
 */
public abstract class NoUnderlineClickSpan extends ClickableSpan {
    /**
     * The default -1 keeps the link colour that super.updateDrawState sets.
     */
    private int color = -1;

    public NoUnderlineClickSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        // color is a colour resource id, resolved through the Context returned by
        // AppManager.getInstance().
        if (color > -1) {
            ds.setColor(ContextCompat.getColor(AppManager.getInstance(), color));
        }
    }

    public NoUnderlineClickSpan(int color) {
        this.color = color;
    }
}
