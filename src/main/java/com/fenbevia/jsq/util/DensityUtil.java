package com.fenbevia.jsq.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Conversions between dp, sp and pixels with the context's display metrics, rounded to the
 * nearest pixel or dp.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Density 3 gives 15 px for 5 dp and -15 px for -5 dp.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Density 3 gives 360 dp for a 1080 px wide screen.
     */
    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }
}
