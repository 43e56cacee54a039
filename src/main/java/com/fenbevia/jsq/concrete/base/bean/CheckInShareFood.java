package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One food of a shared check-in day. The weight is kept as the server's text, since it is only
 * appended after the name.
 */
public class CheckInShareFood {
    private String name;
    private String weight;

    public CheckInShareFood(JSONObject json) {
        name = json.optString("name", "");
        weight = json.optString("weight", "");
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }
}
