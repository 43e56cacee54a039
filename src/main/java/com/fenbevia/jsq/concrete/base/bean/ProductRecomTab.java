package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A tab of the recommended products page.
 */
public class ProductRecomTab {
    private String name;

    public ProductRecomTab(JSONObject json) {
        name = json.optString("name", "");
    }

    public String getName() {
        return name;
    }
}
