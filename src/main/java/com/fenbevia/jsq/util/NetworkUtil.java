/*
 * Asks the system ConnectivityManager for the active network and reports whether it is connected
 * and what kind it is. Both public checks go through getActiveNetworkInfo and treat a missing
 * service or no active network as not connected.
 */
package com.fenbevia.jsq.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi", "mobile" or "none"; any other connected type gives its lowercase type name.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Any other connected type comes back as the platform's type name in lowercase.
                return info.getTypeName().toLowerCase();
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager gives null, which both callers handle as not connected instead of
        // failing.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
