/*
 * Reads unread counts and the latest notice headers from one JSON object. Each missing key gives 0
 * for counts and times, or "" for titles.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * Unread counts of each message box, with the time and title of the latest system notice and
 * of the latest weekly summary.
 */
public class RedMessageBean {
    private int collectCount;
    private int focusCount;
    private int discussCount;
    private int systemCount;
    private int weeklyCount;
    /**
     * createTime and title belong to the latest system notice. weeklyCreateTime and weeklyTitle
     * belong to the latest weekly summary. They are read as long values, and a missing key gives
     * 0.
     */
    private long createTime;
    private String title;
    private long weeklyCreateTime;
    private String weeklyTitle;

    /**
     * Each count comes from its own key, and nothing here adds them into a total.
     */
    public RedMessageBean(JSONObject json) {
        collectCount = json.optInt("collectCount", 0);
        focusCount = json.optInt("focusCount", 0);
        discussCount = json.optInt("discussCount", 0);
        systemCount = json.optInt("systemCount", 0);
        weeklyCount = json.optInt("weeklyCount", 0);
        createTime = json.optLong("createTime", 0);
        title = json.optString("title", "");
        weeklyCreateTime = json.optLong("weeklyCreateTime", 0);
        weeklyTitle = json.optString("weeklyTitle", "");
    }

    public int getCollectCount() {
        return collectCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDiscussCount() {
        return discussCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public int getSystemCount() {
        return systemCount;
    }

    public String getTitle() {
        return title;
    }

    public int getWeeklyCount() {
        return weeklyCount;
    }

    public long getWeeklyCreateTime() {
        return weeklyCreateTime;
    }

    public String getWeeklyTitle() {
        return weeklyTitle;
    }
}
