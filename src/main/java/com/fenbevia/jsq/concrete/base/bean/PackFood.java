package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * A package food of the user's own list, with the calories of one whole package.
 */
public class PackFood {
    private String id;
    private String name;
    private String img;
    private BigDecimal totalCalories;

    public PackFood(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        img = json.optString("img", "");
        totalCalories = BigDecimal.valueOf(json.optDouble("totalCalories", 0));
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getTotalCalories() {
        return totalCalories;
    }
}
