/*
 * Wraps a plan name, a description read from "desc" and a calorie figure rounded to two decimals.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class MealPlan {
    private String id;
    private String name;
    private String content;
    private BigDecimal calorie;

    public MealPlan(JSONObject obj) {
        id = obj.optString("id", "");
        name = obj.optString("name", "");
        content = obj.optString("desc","");
        // The value is parsed from text and then rounded half up: "123.456" becomes 123.46, and a
        // missing key gives 0.00; non-numeric text throws NumberFormatException.
        calorie = new BigDecimal(obj.optString("calories", "0"))
                .setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getCalorie() {
        return calorie;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
