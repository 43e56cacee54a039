/*
 * Reads one tip article from JSON. Missing text keys give "".
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A weight-loss tip article. ifVip marks an article for VIP members only.
 */
public class Strategy {
    private String id;
    private String name;
    private String img;
    private boolean ifVip;

    public Strategy(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        img = json.optString("img", "");
        // A missing ifVip gives false, so the article reads as not VIP-only.
        ifVip = json.optBoolean("ifVip", false);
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
