/*
 * Maps one banner-style JSON object into fields read through getters. Every string key falls back
 * to an empty string, and the type string is resolved through NotifyType.getNotifyType.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

public class BannerCommunity {
    private String id;
    private String communityImg;
    private String name;
    private NotifyType type;
    private String url;
    private JSONObject extra;

    public BannerCommunity(JSONObject json) {
        id = json.optString("id", "");
        communityImg = json.optString("communityImg", "");
        name = json.optString("name", "");
        type = NotifyType.getNotifyType(json.optString("type", ""));
        url = json.optString("url", "");
        // optJSONObject yields null when "extra" is absent or is not an object; the replacement
        // below means getExtra never returns null.
        extra = json.optJSONObject("extra");
        if (extra == null) {
            extra = new JSONObject();
        }
    }

    public String getCommunityImg() {
        return communityImg;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public NotifyType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
