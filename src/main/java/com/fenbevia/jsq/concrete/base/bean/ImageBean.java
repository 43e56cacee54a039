package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image of an experience post: its URL and its aspect string ("1:1", "3:4", "4:3").
 */
public class ImageBean {
    private String size;
    private String url;

    public ImageBean(String size, String url) {
        this.size = size;
        this.url = url;
    }

    /**
     * Reads the same "size" and "url" keys that toJsonObj writes.
     */
    public ImageBean(JSONObject json) {
        this(json.optString("size", ""), json.optString("url", ""));
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJsonObj() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("size", size);
        json.put("url", url);
        return json;
    }
}
