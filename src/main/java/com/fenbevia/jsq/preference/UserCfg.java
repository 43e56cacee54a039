/*
 * Store in the single "user" SharedPreferences file for the uid, the login token and a device
 * token, kept apart from any per-user file. The token and uid getters fall back to an empty
 * string.
 */
package com.fenbevia.jsq.preference;

import android.content.Context;

public final class UserCfg extends BasePreference {
    private final String uidKey = "uid";
    private final String tokenKey = "token";
    private final String umengDeviceTokenKey = "umeng_device_token";

    public UserCfg(Context context) {
        super(context);
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    // ================================set方法================================

    public void setToken(String token) {
        putString2(tokenKey, token);
    }

    public void setUid(String uid) {
        putString2(uidKey, uid);
    }

    public void setUmengDeviceToken(String deviceToken) {
        putString2(umengDeviceTokenKey, deviceToken);
    }

    // ================================get方法================================

    public String getToken() {
        return getStringOrDefault(tokenKey, "");
    }

    public String getUid() {
        return getStringOrDefault(uidKey, "");
    }

    public String getUmengDeviceToken() {
        // Uses getString, which also yields an empty string when the key is unset.
        return getString(umengDeviceTokenKey);
    }
}
