/*
 * Turns one follow notification from JSON into a fixed object. The constructor reads each key once
 * with a default, and the getters only return the stored values.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One "started following you" message, with whether the user follows that person back.
 */
public class NewFocusBean {
    private String userId;
    private String userName;
    private String icon;
    private long creatTime;
    private boolean ifFocus;

    public NewFocusBean(JSONObject json) {
        userId = json.optString("userId", "");
        userName = json.optString("userName", "");
        icon = json.optString("icon", "");
        // Read under the key "creatTime". A missing or non-numeric value leaves 0.
        creatTime = json.optLong("creatTime", 0);
        // optBoolean also accepts the strings "true" and "false" in any case. Any other value
        // gives false.
        ifFocus = json.optBoolean("ifFocus", false);
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getIcon() {
        return icon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isIfFocus() {
        return ifFocus;
    }
}
