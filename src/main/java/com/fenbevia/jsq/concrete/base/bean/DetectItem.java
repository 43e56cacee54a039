package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One food a detection or a search offers: its name, uuid, picture and calories per 100 g. It
 * travels inside a DetectParam, so it is Serializable.
 */
public class DetectItem implements Serializable {
    private String name;
    private String uuid;
    private String img;
    private int calories;

    public DetectItem(String name, String uuid, String img) {
        this.name = name;
        this.uuid = uuid;
        this.img = img;
    }

    public DetectItem(JSONObject json) {
        this(json.optString("name", ""), json.optString("uuid", ""), json.optString("img", ""));
        calories = json.optInt("calories", 0);
    }

    public int getCalories() {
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
