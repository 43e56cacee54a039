/*
 * Reads a share card from JSON, taking the text from "shareDesc" and the image from "shareImg",
 * and builds a page link from the id.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.util.UrlUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class ClockShareContent implements Serializable {
    private String id;
    private String title;
    private String content;
    private String img;
    private String url;
    private int num;

    public ClockShareContent(JSONObject json) {
        id = json.optString("id", "");
        title = json.optString("title", "");
        content = json.optString("shareDesc", "");
        img = json.optString("shareImg","");
        // The id is substituted through String.format into the string that UrlUtil.resolveUrl
        // returns for the plan page path; a missing id puts an empty string in its place.
        url = String.format(Locale.CHINA,
                UrlUtil.resolveUrl("/my-catering-plan/my-catering-plan.html?id=%s"), id);
        num = json.optInt("num", 0);
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
