package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * One nutrient of a meal plan: its amount and its share of the plan's energy.
 */
public class MealPlanNutri {
    private String name;
    private BigDecimal percent;
    private BigDecimal num;
    private String unit;

    /**
     * percent comes from "percentage"; missing numbers become 0 and missing text "".
     */
    public MealPlanNutri(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        percent = BigDecimal.valueOf(jsonObject.optDouble("percentage", 0));
        num = BigDecimal.valueOf(jsonObject.optDouble("num", 0));
        unit = jsonObject.optString("unit", "");
    }

    public String getName() {
        return name;
    }

    public BigDecimal getNum() {
        return num;
    }

    public BigDecimal getPercent() {
        return percent;
    }

    public String getUnit() {
        return unit;
    }
}
