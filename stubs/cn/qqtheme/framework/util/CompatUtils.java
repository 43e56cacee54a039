// Stand-in for the picker library's CompatUtils (not served by the registry): resource look-ups
// that work on every API level.
package cn.qqtheme.framework.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class CompatUtils {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
