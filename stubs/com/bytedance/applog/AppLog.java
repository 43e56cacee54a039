// Stand-in for the ByteDance AppLog SDK's AppLog (not served by the registry), under the one-letter
// names the app calls: start-up, custom header values, the signed-in user and the ids the SDK
// assigns. Nothing is sent; events go to the configured logger, and the ids are made on the device
// at start-up.
package com.bytedance.applog;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppLog {
    private static InitConfig config;
    private static final Map<String, Object> header = new HashMap<>();
    private static String userUniqueId;
    private static String ssid = "";
    private static String did = "";
    private static String iid = "";

    /** Starts the SDK with the given config. */
    public static void a(Context context, InitConfig initConfig) {
        config = initConfig;
        ssid = UUID.randomUUID().toString();
        did = UUID.randomUUID().toString();
        iid = UUID.randomUUID().toString();
    }

    /** Adds custom values sent with every event. */
    public static void a(Map<String, Object> values) {
        header.putAll(values);
    }

    /** Sets the signed-in user's id; null when signed out. */
    public static void h(String id) {
        userUniqueId = id;
    }

    /** The server-side id ("SsID"); empty before start-up. */
    public static String o() {
        return ssid;
    }

    /** The device id ("DID"); empty before start-up. */
    public static String f() {
        return did;
    }

    /** The install id ("IID"); empty before start-up. */
    public static String k() {
        return iid;
    }

    static void event(String name, String params) {
        if (config != null && config.logger != null) {
            config.logger.log("event " + name + " " + params + " user=" + userUniqueId + " header=" + header, null);
        }
    }
}
