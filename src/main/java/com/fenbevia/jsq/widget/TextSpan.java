/*
 * A line background span that draws a fixed string, centred on the canvas width, with its baseline
 * at the line's baseline plus bottom. It borrows the line's paint with its own colour.
 */
package com.fenbevia.jsq.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class TextSpan implements LineBackgroundSpan {

    private String text;
    private final int textColor;

    public TextSpan(String text) {
        this.text = text;
        // With this constructor the colour is transparent, so the string is measured but draws
        // invisibly.
        textColor = Color.TRANSPARENT;
    }

    public TextSpan(String text, int color) {
        this.text = text;
        textColor = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint,
                               int left, int right,
                               int top, int baseline,
                               int bottom, CharSequence text,
                               int start, int end,
                               int lineNumber) {

        int paintColor = paint.getColor();

        paint.setColor(textColor);
        float textWidth = paint.measureText(this.text);
        //draw text
        canvas.drawText(this.text, (canvas.getWidth() - textWidth) / 2, baseline + bottom, paint);

        // Putting the original colour back keeps this drawing from changing the colour of the
        // line's own text.
        paint.setColor(paintColor);
    }
}
