/*
 * Reads share settings from a JSON object once, in the constructor, and exposes them through
 * getters. Missing string keys fall back to empty strings. A missing platform value falls back to
 * -1.
 */
package com.fenbevia.jsq.bean;

import org.json.JSONObject;

/**
 * 分享信息
 */

public class ShareInfo {

    /**
     * Read from the JSON key activityKey, not key.
     */
    private String key;

    private String title;

    private String content;

    private String image;

    private String url;

    /**
     * Set to -1 when platformValue is absent or not numeric.
     */
    private int platformValue;

    public ShareInfo(JSONObject jsonObject) {
        this.key = jsonObject.optString("activityKey", "");
        this.title = jsonObject.optString("title", "");
        this.content = jsonObject.optString("content", "");
        this.image = jsonObject.optString("image", "");
        this.url = jsonObject.optString("url", "");
        this.platformValue = jsonObject.optInt("platformValue", -1);
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public int getPlatformValue() {
        return platformValue;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
