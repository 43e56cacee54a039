/*
 * Holds a user's profile, plan type and daily advice values, read once from a JSON object. The
 * class has no setters, so the values are fixed after construction. Numbers the app tracks as
 * weights are kept as strings with a fallback of "0", while other text fields fall back to an
 * empty string. All integer counts and percentages fall back to 0.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class User {
    private String birthday;
    /**
     * Weights are kept as the text the JSON sent, so any numeric parsing is left to the caller.
     */
    private String currentWeight;
    private String expectWeight;
    private String gender;
    private String height;
    private String icon;
    private String mobile;
    private String name;
    private String wxNickName;
    private int calRecordCount;
    private int calRecordDays;
    private int caloriesAdvice;
    private int score;
    private int planType;
    /**
     * The three advice percentages are read as ints, so a fractional value in the JSON is
     * truncated.
     */
    private int carbAdvicePct;
    private int proteinAdvicePct;
    private int fatAdvicePct;
    private String lossWeight;
    private String nowWeight;

    public User(JSONObject obj) throws JSONException {
        birthday = obj.optString("birthday", "");
        // Weight strings fall back to "0", not an empty string, so they can still be parsed as a
        // number when the key is missing.
        currentWeight = obj.optString("currentWeight", "0");
        expectWeight = obj.optString("expectWeight", "0");
        gender = obj.optString("gender", "");
        height = obj.optString("height", "");
        icon = obj.optString("icon", "");
        mobile = obj.optString("mobile", "");
        name = obj.optString("name", "");
        wxNickName = obj.optString("wxNickName", "");
        calRecordCount = obj.optInt("calRecordCount", 0);
        calRecordDays = obj.optInt("calRecordDays", 0);
        caloriesAdvice = obj.optInt("caloriesAdvice", 0);
        score = obj.optInt("score", 0);
        planType = obj.optInt("planType", 0);
        carbAdvicePct = obj.optInt("carbAdvicePct", 0);
        proteinAdvicePct = obj.optInt("proteinAdvicePct", 0);
        fatAdvicePct = obj.optInt("fatAdvicePct", 0);
        // lossWeight and nowWeight follow the same "0" fallback as the other weight fields.
        lossWeight = obj.optString("lossWeight", "0");
        nowWeight = obj.optString("nowWeight", "0");
    }

    public String getLossWeight() {
        return lossWeight;
    }

    public String getNowWeight() {
        return nowWeight;
    }

    public int getPlanType() {
        return planType;
    }

    public int getCarbAdvicePct() {
        return carbAdvicePct;
    }

    public int getProteinAdvicePct() {
        return proteinAdvicePct;
    }

    public int getFatAdvicePct() {
        return fatAdvicePct;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCurrentWeight() {
        return currentWeight;
    }

    public String getExpectWeight() {
        return expectWeight;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getIcon() {
        return icon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public int getCalRecordCount() {
        return calRecordCount;
    }

    public int getCalRecordDays() {
        return calRecordDays;
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public int getScore() {
        return score;
    }
}
