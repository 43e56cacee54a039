// Stand-in for the ByteDance AppLog SDK's AppLog (not served by the registry): start-up, the
// signed-in user and the ids the SDK assigns. Nothing is sent; events go to the configured logger,
// and the ids are made on the device at start-up.
package com.bytedance.applog;

import android.content.Context;

import java.util.UUID;

public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;
    private static String ssid = "";
    private static String did = "";
    private static String iid = "";

    /** Starts the SDK with the given config. */
    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        ssid = UUID.randomUUID().toString();
        did = UUID.randomUUID().toString();
        iid = UUID.randomUUID().toString();
    }

    /** Sets the signed-in user's id; null when signed out. */
    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The server-side id ("SsID"); empty before start-up. */
    public static String getSsid() {
        return ssid;
    }

    /** The device id ("DID"); empty before start-up. */
    public static String getDid() {
        return did;
    }

    /** The install id ("IID"); empty before start-up. */
    public static String getIid() {
        return iid;
    }

    static void event(String name, String params) {
        if (config != null && config.logger != null) {
            config.logger.log("event " + name + " " + params + " user=" + userUniqueId, null);
        }
    }
}
