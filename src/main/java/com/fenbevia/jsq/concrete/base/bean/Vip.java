package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * The user's VIP state: the VIP level (0 for none), whether they were ever VIP (onceVip) or had
 * the trial (vipTried), the end date, the text shown about it and whether it is their first year.
 */
public class Vip {
    private int vip;
    private boolean onceVip;
    private boolean vipTried;
    private String vipEndDate;
    private String vipInfo;
    private int ifFirstYear;

    public Vip(JSONObject json) {
        vip = json.optInt("vip", 0);
        onceVip = json.optBoolean("onceVip", false);
        vipTried = json.optBoolean("vipTried", false);
        vipEndDate = json.optString("vipEndDate", "");
        vipInfo = json.optString("vipInfo", "");
        ifFirstYear = json.optInt("ifFirstYear", 0);
    }

    public int getIfFirstYear() {
        return ifFirstYear;
    }

    public int getVip() {
        return vip;
    }

    public String getVipEndDate() {
        return vipEndDate;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public boolean isOnceVip() {
        return onceVip;
    }

    public boolean isVipTried() {
        return vipTried;
    }
}
