/*
 * Parses a home-page plan card and keeps both the raw start and end strings and LocalDate versions
 * of them. Empty dates get defaults (today for the start, the start plus six days for the end),
 * while non-empty text is parsed with no catch.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class MainPagePlan {
    private String id;
    private String name;
    private Integer weekPlan;
    private String startDate;
    private String endDate;
    private int progress;
    private int progressMax;
    private String systemPlanId;
    private int ifTime;
    private boolean ifVip;
    private String img;
    private int checkInNum;
    private int sumCheckInNum;
    private LocalDate startLocalDate;
    private LocalDate endLocalDate;

    public MainPagePlan(JSONObject jsonObject) {
        id = jsonObject.optString("id", "");
        name = jsonObject.optString("name", "");
        // The boxed Integer is filled from optInt, so it is never null here.
        weekPlan = jsonObject.optInt("weekPlan",0);
        startDate = jsonObject.optString("startDate", "");
        endDate = jsonObject.optString("endDate", "");
        progress = jsonObject.optInt("progress", 0);
        // The maximum for progress is read from "sumDay".
        progressMax = jsonObject.optInt("sumDay", 0);
        systemPlanId = jsonObject.optString("systemPlanId", "");
        ifTime = jsonObject.optInt("ifTime", 0);
        // Defaults to true when "ifVip" is absent.
        ifVip = jsonObject.optBoolean("ifVip", true);
        img = jsonObject.optString("img", "");
        checkInNum = jsonObject.optInt("checkInNum", 0);
        sumCheckInNum = jsonObject.optInt("sumCheckInNum", 0);
        // Only the empty string triggers the fallback; malformed text, such as a slash-separated
        // date, makes parse throw out of the constructor.
        if (startDate.equals("")) {
            startLocalDate = LocalDate.now();
        } else {
            startLocalDate = LocalDate.parse(startDate, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
        }
        if (endDate.equals("")) {
            // This depends on startLocalDate being set above. In this case getEndDate still
            // returns the empty raw string, and only getEndLocalDate carries the derived date.
            endLocalDate = startLocalDate.plusDays(6);
        } else {
            endLocalDate = LocalDate.parse(endDate, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
        }
    }

    public int getCheckInNum() {
        return checkInNum;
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

    public int getProgress() {
        return progress;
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

    public int getSumCheckInNum() {
        return sumCheckInNum;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public Integer getWeekPlan() {
        return weekPlan;
    }

    public boolean isIfVip() {
        return ifVip;
    }
}
