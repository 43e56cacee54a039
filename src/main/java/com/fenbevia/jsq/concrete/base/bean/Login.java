/*
 * Maps a login response to a session token, user profile fields, settings and membership data. Vip
 * is built from the same top-level object rather than from a nested one.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private String token;
    private String uuid;
    private String name;
    private String icon;
    private boolean basicInfoStatus;
    private int caloriesAdvice;
    private int planType;
    private Vip vip;
    private int status;
    private long regTime;
    private String unit;
    private boolean tasteSet;
    private String mobile;

    /**
     * Each opt call here has a fallback (empty string, 0 or false), so a sparse response still
     * yields an object.
     */
    public Login(JSONObject jo) throws JSONException {
        token = jo.optString("token", "");
        status = jo.optInt("status", 0);
        uuid = jo.optString("uuid", "");
        name = jo.optString("name", "");
        regTime = jo.optLong("regTime", 0);
        icon = jo.optString("icon", "");
        basicInfoStatus = jo.optBoolean("basicInfoStatus", false);
        caloriesAdvice = jo.optInt("caloriesAdvice", 0);
        // Without a "unit" key, the unit text defaults to the kilocalorie label.
        unit = jo.optString("unit", "千卡");
        tasteSet = jo.optBoolean("tasteSet", false);
        planType = jo.optInt("planType", 0);
        vip = new Vip(jo);
        mobile = jo.optString("mobile", "");
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public String getIcon() {
        return icon;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isBasicInfoStatus() {
        return basicInfoStatus;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns true whatever the input was; the parsed membership state is reachable only through
     * getVip.
     */
    @Deprecated
    public boolean isVip() {
        return true;
    }

    public int getPlanType() {
        return planType;
    }

    public long getRegTime() {
        return regTime;
    }

    public int getStatus()
    {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUnit() {
        return unit;
    }

    public String getUuid() {
        return uuid;
    }

    // 是否设置过口味个性化
    public boolean isTasteSet() {
        return tasteSet;
    }

    public Vip getVip() {
        return vip;
    }

}
