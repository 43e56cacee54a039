/*
 * Builds a plan result from one JSON object. The constructor reads every field once, with a
 * default for each missing key, and turns the "dayAndWeights" array into DayAndWeight objects.
 * After that the getters only hand the stored values back.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The result of a user's plan: weights at the start (currentWeight) and now (weight) and the
 * loss, dates, photos before (startImg) and after (endImg), and the weight of each day. status 3
 * is a finished plan.
 */
public class PlanData {
    private String name;
    private String icon;
    private String planName;
    private String startDate;
    private String endDate;
    private int status;
    private String text;
    private String img;
    private String startImg;
    private String endImg;
    private BigDecimal currentWeight;
    private BigDecimal weight;
    private BigDecimal loseWeight;
    private List<DayAndWeight> dayAndWeights;

    /**
     * Missing text keys give "", a missing status gives 0, and missing weights give zero.
     */
    public PlanData(JSONObject json) {
        name = json.optString("name", "");
        icon = json.optString("icon", "");
        planName = json.optString("planName", "");
        startDate = json.optString("startDate", "");
        endDate = json.optString("endDate", "");
        // A reply without "status" reads as 0, so it is never taken for a finished plan (3).
        status = json.optInt("status", 0);
        text = json.optString("text", "");
        img = json.optString("img", "");
        startImg = json.optString("startImg", "");
        endImg = json.optString("endImg", "");
        // BigDecimal.valueOf(double) goes through Double.toString, so 72.5 stays 72.5 with no
        // binary-fraction digits. A missing key gives 0.0, with scale 1.
        currentWeight = BigDecimal.valueOf(json.optDouble("currentWeight", 0));
        weight = BigDecimal.valueOf(json.optDouble("weight", 0));
        loseWeight = BigDecimal.valueOf(json.optDouble("loseWeight", 0));
        // A missing "dayAndWeights" gives an empty list.
        dayAndWeights = new ArrayList<>();
        JSONArray array = json.optJSONArray("dayAndWeights");
        // The null check is in the loop condition, so an absent array skips the loop instead of
        // throwing.
        for (int i = 0; array != null && i < array.length(); i++) {
            dayAndWeights.add(new DayAndWeight(array.optJSONObject(i)));
        }
    }

    public BigDecimal getCurrentWeight() {
        return currentWeight;
    }

    /**
     * Returns the list the object holds, not a copy, so changes made by a caller show here too.
     */
    public List<DayAndWeight> getDayAndWeights() {
        return dayAndWeights;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndImg() {
        return endImg;
    }

    public String getIcon() {
        return icon;
    }

    public String getImg() {
        return img;
    }

    public BigDecimal getLoseWeight() {
        return loseWeight;
    }

    public String getName() {
        return name;
    }

    public String getPlanName() {
        return planName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartImg() {
        return startImg;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public BigDecimal getWeight() {
        return weight;
    }
}
