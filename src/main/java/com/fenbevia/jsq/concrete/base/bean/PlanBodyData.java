package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * The body data a plan is worked out from. Weight, height and birthday are the server's text.
 */
public class PlanBodyData {
    private String birthday;
    private String height;
    private String currentWeight;
    private BigDecimal bmi;

    public PlanBodyData(JSONObject json) {
        birthday = json.optString("birthday", "");
        height = json.optString("height", "");
        currentWeight = json.optString("currentWeight", "");
        bmi = BigDecimal.valueOf(json.optDouble("bmi", 0));
    }

    public String getBirthday() {
        return birthday;
    }

    public BigDecimal getBmi() {
        return bmi;
    }

    public String getCurrentWeight() {
        return currentWeight;
    }

    public String getHeight() {
        return height;
    }
}
