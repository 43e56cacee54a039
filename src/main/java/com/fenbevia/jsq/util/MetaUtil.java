/*
 * Reads typed values from this app's manifest meta-data. Each getter looks up its own package with
 * GET_META_DATA and reads the key from the meta-data bundle; when the bundle is missing or the
 * lookup throws NameNotFoundException, the trace is printed and a fallback is returned: false for
 * booleans, an empty string for strings and the caller's default for numbers.
 */
package com.fenbevia.jsq.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class MetaUtil {

    public static boolean getMetaBoolean(Context context, String metaName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (appInfo != null && appInfo.metaData != null) {
                // Bundle's typed getters also return the default when the key is absent or holds
                // another type.
                return appInfo.metaData.getBoolean(metaName, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
    public static String getMetaString(Context context, String metaName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // A missing key yields the same empty string as a missing bundle, so callers
                // cannot tell absent from blank.
                return appInfo.metaData.getString(metaName, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }
    public static int getMetaInt(Context context, String metaName, int defVal) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getInt(metaName, defVal);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return defVal;
    }
    public static float getMetaFloat(Context context, String metaName, float defVal) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                return appInfo.metaData.getFloat(metaName, defVal);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return defVal;
    }
}
