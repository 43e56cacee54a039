package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * The daily calories recommended for the user's body data.
 */
public class RecommendCaloric {
    private int cal;

    public RecommendCaloric(JSONObject json) {
        cal = json.optInt("cal", 0);
    }

    public int getCal() {
        return cal;
    }
}
