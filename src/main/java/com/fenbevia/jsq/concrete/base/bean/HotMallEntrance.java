package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * The hot mall entrance: its picture and the page it opens.
 */
public class HotMallEntrance {
    private String img;
    private String url;

    public HotMallEntrance(JSONObject json) {
        img = json.optString("img", "");
        url = json.optString("url", "");
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
