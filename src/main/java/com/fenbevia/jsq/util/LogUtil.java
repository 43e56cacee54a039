package com.fenbevia.jsq.util;

import android.util.Log;

/**
 * Logcat output that is written only while debugEnabled is on. ConfigApp sets the flag at start
 * from the build's debug model.
 */
public final class LogUtil {
    private static final String TAG = "jsq";

    public static boolean debugEnabled = false;

    private LogUtil() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
