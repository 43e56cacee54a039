// Stand-in for the chart library's ViewPortHandler (not served by the registry): the area of a
// chart view that its data is drawn into, handed to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /**
     * The drawing area in view pixels, updated by the chart before each draw.
     */
    public RectF getContentRect() {
        return contentRect;
    }
}
