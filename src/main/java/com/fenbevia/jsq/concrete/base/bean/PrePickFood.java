package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A food picked in advance for a meal. calories is already the text to show.
 */
public class PrePickFood {
    private String uuid;
    private String name;
    private String img;
    private String calories;

    public PrePickFood(JSONObject json) {
        uuid = json.optString("uuid", "");
        name = json.optString("name", "");
        img = json.optString("img", "");
        calories = json.optString("calories", "");
    }

    public String getCalories() {
        return calories;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }
}
