/*
 * Reads a user's gender, avatar path, mobile and name from JSON in the constructor; missing
 * strings become empty.
 */
package com.fenbevia.jsq.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class UserInfo {

    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    private int gender;
    private String avatar;
    private String mobile;
    private String name;

    public UserInfo(JSONObject jsonObject) throws JSONException {
        // A missing gender defaults to GENDER_MALE (1), not female (0).
        this.gender = jsonObject.optInt("gender", GENDER_MALE);
        // The avatar comes from the headIconPath key.
        this.avatar = jsonObject.optString("headIconPath", "");
        this.mobile = jsonObject.optString("mobile", "");
        this.name = jsonObject.optString("name", "");
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
