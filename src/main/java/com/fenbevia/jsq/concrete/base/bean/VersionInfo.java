/*
 * Holds one app version-update record read from a JSON object. Every text field falls back to an
 * empty string and verCode falls back to 0. verCode is the only field kept as a number, so it is
 * the one that supports numeric comparison between versions. The other values are returned exactly
 * as the JSON sent them.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新信息
 */

public class VersionInfo {

    /**
     * description
     * level
     * md5
     * os
     * releaseTime
     * url
     * verCode
     * verName
     */

    private String description;
    private String level;
    /**
     * Stored as received. Nothing in this class checks it against any data.
     */
    private String md5;
    private String os;
    private String releaseTime;
    private String url;
    private int verCode;
    private String verName;

    public VersionInfo(JSONObject obj) throws JSONException {
        description = obj.optString("description", "");
        level = obj.optString("level", "");
        md5 = obj.optString("md5", "");
        os = obj.optString("os", "");
        releaseTime = obj.optString("releaseTime", "");
        url = obj.optString("url", "");
        // A missing or non-numeric "verCode" gives 0.
        verCode = obj.optInt("verCode", 0);
        verName = obj.optString("verName", "");
    }

    public String getDescription() {
        return description;
    }

    public String getLevel() {
        return level;
    }

    public String getMd5() {
        return md5;
    }

    public String getOs() {
        return os;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getUrl() {
        return url;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }
}
