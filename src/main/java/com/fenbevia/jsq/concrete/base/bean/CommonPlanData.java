/*
 * Parses a plan summary from JSON and handles bad or missing input one field at a time: each try
 * block catches RuntimeException and substitutes zero, today or a derived end date instead of
 * failing. Weights are built as BigDecimal from the JSON text, so the precision written in the
 * JSON is kept.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class CommonPlanData implements Serializable {
    private static final long serialVersionUID = -360664262575627L;
    public static final int PLAN_TYPE_CUSTOM = 0;
    public static final int PLAN_TYPE_IG = 1;
    public static final int PLAN_TYPE_KETOGENIC = 2;
    public static final int PLAN_TYPE_5_AND_2_JEJUNITAS = 3;
    public static final int PLAN_TYPE_COPENHAGEN = 4;

    private String id;
    private BigDecimal currentWeight;
    private BigDecimal weight;
    private LocalDate startDate;
    private LocalDate endData;
    private BigDecimal loseWeight;
    private int weekPlan;
    private int status;
    private String name;
    private String icon;

    public CommonPlanData(JSONObject jsonObj) {
        id = jsonObj.optString("id", "");
        try {
            // new BigDecimal on the raw string keeps its written scale, so "62.50" stays 62.50; an
            // empty or non-numeric string throws NumberFormatException, and the catch then sets 0.
            currentWeight = new BigDecimal(jsonObj.optString("currentWeight", ""));
        } catch (RuntimeException e) {
            currentWeight = new BigDecimal(0);
        }

        try {
            weight = new BigDecimal(jsonObj.optString("weight", ""));
        } catch (RuntimeException e) {
            weight = new BigDecimal(0);
        }

        try {
            startDate = LocalDate.parse(jsonObj.optString("startDate", ""), DateTimeFormatter.ofPattern("uuuu-MM-dd"));
        } catch (RuntimeException e) {
            startDate = LocalDate.now();
        }

        try {
            // This step must run after startDate is set: on failure the end becomes the start plus
            // six days, a seven-day inclusive span, whether the start was parsed or defaulted to
            // today.
            endData =
                    LocalDate.parse(jsonObj.optString("endDate", ""), DateTimeFormatter.ofPattern("uuuu-MM-dd"));
        } catch (RuntimeException e) {
            endData = startDate.plusDays(6);
        }

        try {
            // optDouble without a default returns NaN for a missing or non-numeric value, and
            // BigDecimal.valueOf rejects NaN with NumberFormatException; that is how the catch
            // below yields 0.
            loseWeight = BigDecimal.valueOf(jsonObj.optDouble("loseWeight"));
        } catch (RuntimeException e) {
            loseWeight = new BigDecimal(0);
        }
        weekPlan = jsonObj.optInt("weekPlan", 0);
        status = jsonObj.optInt("status", 0);
        name = jsonObj.optString("name", "");
        icon = jsonObj.optString("icon", "");

    }

    public BigDecimal getCurrentWeight() {
        return currentWeight;
    }

    public LocalDate getEndData() {
        return endData;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public BigDecimal getLoseWeight() {
        return loseWeight;
    }

    public String getName() {
        return name;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public int getWeekPlan() {
        return weekPlan;
    }

    public BigDecimal getWeight() {
        return weight;
    }
}
