/*
 * Parses one recipe summary from a JSON object. Absent strings default to "", calories to 0 and
 * ifVip to false, and the values are exposed only through getters.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * One recipe of the recipe list.
 */
public class CookBook {
    private String id;
    private String name;
    private String img;
    private BigDecimal calories;
    private boolean ifVip;

    /**
     * The json argument must not be null; calling the opt methods on null throws a
     * NullPointerException.
     */
    public CookBook(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        img = json.optString("img", "");
        // BigDecimal.valueOf keeps the decimal form the server sent, e.g. 120.5 stays 120.5.
        calories = BigDecimal.valueOf(json.optDouble("calories", 0));
        ifVip = json.optBoolean("ifVip", false);
    }

    public BigDecimal getCalories() {
        return calories;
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

    public boolean isIfVip() {
        return ifVip;
    }
}
