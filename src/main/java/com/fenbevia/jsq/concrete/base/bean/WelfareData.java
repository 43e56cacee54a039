/*
 * Holds one entry of the welfare plan list read from a JSON object: code, duration, status,
 * description, end date, id, the daily check-in flag, plan name and check-in count. Strings fall
 * back to an empty string, numbers to 0 and the flag to false. The nested Status enum gives names
 * to the integer status codes. The status field itself stays an int, so callers compare
 * getStatus() with Status.getCode().
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * 懒人福利列表数据
 */

public class WelfareData {
    private String code;
    //期限，以天为单位
    private int sumDay;
    private int status;
    private String desc;
    private String endDate;
    private String id;
    private boolean ifDayClock;//是否每日打卡
    private String planName;
    /**
     * Read from "clockNum" with a fallback of 0.
     */
    private int clockNum;

    public WelfareData(JSONObject obj) {
        clockNum = obj.optInt("clockNum", 0);
        code = obj.optString("code", "");
        endDate = obj.optString("endDate", "");
        id = obj.optString("id", "");
        ifDayClock = obj.optBoolean("ifDayClock", false);
        planName = obj.optString("planName", "");
        status = obj.optInt("status", 0);
        sumDay = obj.optInt("sumDay", 0);
        desc = obj.optString("desc", "");
    }

    /**
     * Nothing in this class converts the code string into one of these constants.
     */
    public enum WelfareDataCode {
        sevenDayNewUserGroup,
        twentyEightReducingFatGroup
    }

    public int getClockNum() {
        return clockNum;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    public int getStatus() {
        return status;
    }

    public int getSumDay() {
        return sumDay;
    }

    public boolean isIfDayClock() {
        return ifDayClock;
    }

    /**
     * There is no lookup from an int back to a constant, so matching a status goes through
     * getCode().
     */
    public enum Status {
        STATUS_READY(0),//可领取
        STATUS_PLAYING(1),//进行中
        STATUS_FINISHED(2);//已完成

        private int code;

        Status(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
