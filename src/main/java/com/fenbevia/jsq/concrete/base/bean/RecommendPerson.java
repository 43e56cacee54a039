/*
 * Reads one recommended person from JSON. Missing text keys give "", and a missing vip gives 0.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A person recommended to follow. identification is read as in OtherMessageBean.
 */
public class RecommendPerson {
    private String id;
    private String name;
    private String icon;
    private String identification;
    private int vip;

    public RecommendPerson(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        icon = json.optString("icon", "");
        identification = json.optString("identification", "");
        vip = json.optInt("vip", 0);
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public int getVip() {
        return vip;
    }
}
