// Stand-in for the Aliyun player view module's BrightnessDialog (not served by the registry): here
// only its reading of an activity's brightness, on the 0-255 scale.
package com.aliyun.vodplayerview.view.gesturedialog;

import android.app.Activity;
import android.provider.Settings;

public class BrightnessDialog {

    /**
     * The window's own brightness when it sets one, else the system brightness (255 when that
     * cannot be read).
     */
    public static int getActivityBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (windowBrightness >= 0) {
            return (int) (windowBrightness * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
