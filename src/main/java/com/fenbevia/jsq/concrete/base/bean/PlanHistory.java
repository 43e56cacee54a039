/*
 * Holds one past plan read from JSON. The start and end dates are kept both as raw text and as
 * LocalDate values parsed in the constructor.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class PlanHistory {
    private String id;
    private String name;
    private String startDate;
    private String endDate;
    private int weekPlan;
    private int progressMax;
    private String systemPlanId;
    private String img;
    private int ifTime;
    private LocalDate startLocalDate;
    private LocalDate endLocalDate;

    public PlanHistory(JSONObject jsonObject) {
        id = jsonObject.optString("id", "");
        name = jsonObject.optString("name", "");
        startDate = jsonObject.optString("startDate", "");
        endDate = jsonObject.optString("endDate", "");
        weekPlan = jsonObject.optInt("weekPlan", 0);
        // The total day count comes from the sumDay key.
        progressMax = jsonObject.optInt("sumDay", 0);
        systemPlanId = jsonObject.optString("systemPlanId", "");
        img = jsonObject.optString("img", "");
        ifTime = jsonObject.optInt("ifTime", 0);
        // Both dates must be present in year-month-day form with a two-digit month and day;
        // otherwise parse throws DateTimeParseException. The empty-string fallback fails too, so a
        // missing date makes the whole constructor throw. uuuu is the proleptic year, so no era is
        // needed.
        startLocalDate = LocalDate.parse(startDate, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
        endLocalDate = LocalDate.parse(endDate, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
    }

    public String getEndDate() {
        return endDate;
    }

    public LocalDate getEndLocalDate() {
        return endLocalDate;
    }

    public String getId() {
        return id;
    }

    public int getIfTime() {
        return ifTime;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public String getStartDate() {
        return startDate;
    }

    public LocalDate getStartLocalDate() {
        return startLocalDate;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public int getWeekPlan() {
        return weekPlan;
    }
}
