package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A plan just made for the user. progressMax is the plan's number of days, sent as "sumDay" as in
 * the plan history.
 */
public class PrivatePlan {
    private String id;
    private String name;
    private int weekPlan;
    private int progressMax;

    public PrivatePlan(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        weekPlan = json.optInt("weekPlan", 0);
        progressMax = json.optInt("sumDay", 0);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public int getWeekPlan() {
        return weekPlan;
    }
}
