package com.fenbevia.jsq.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Draws a fixed string centred across the canvas width for each line the span covers, at y =
 * baseline + bottom.
 */
public class TextSpan implements LineBackgroundSpan {

    private String text;
    private final int backgroundColor;

    public TextSpan(String text) {
        this.text = text;
        // The default colour is fully transparent, so the text does not show unless a colour is
        // given.
        backgroundColor = 0x00000000;
    }

    public TextSpan(String text, int color) {
        this.text = text;
        backgroundColor = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint,
                               int left, int right,
                               int top, int baseline,
                               int bottom, CharSequence text,
                               int start, int end,
                               int lineNumber) {

        // The paint is shared with the line's own text, so its colour is saved and restored
        // afterwards.
        int paintColor = paint.getColor();

        paint.setColor(backgroundColor);
        float textWidth = paint.measureText(this.text);
        //draw text
        canvas.drawText(this.text, (canvas.getWidth() - textWidth) / 2, baseline + bottom, paint);

        paint.setColor(paintColor);
    }
}
