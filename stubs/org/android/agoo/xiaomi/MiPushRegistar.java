// Stand-in for the Umeng push SDK's Xiaomi channel registrar (not served by the registry). The
// stand-in opens no vendor channel and only keeps the app id and key; pushes go through PushAgent
// alone.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    static String appId;
    static String appKey;

    public static void register(Context context, String appId, String appKey) {
        MiPushRegistar.appId = appId;
        MiPushRegistar.appKey = appKey;
    }
}
