// Stand-in for the Umeng push SDK's OPPO channel registrar (not served by the registry). The
// stand-in opens no vendor channel and only keeps the app key and secret; pushes go through
// PushAgent alone.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    static String appKey;
    static String appSecret;

    public static void register(Context context, String appKey, String appSecret) {
        OppoRegister.appKey = appKey;
        OppoRegister.appSecret = appSecret;
    }
}
