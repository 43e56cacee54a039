/*
 * Reads one notification from JSON. Each missing text field defaults to an empty string and time
 * defaults to 0. The type text is mapped through NotifyType.getNotifyType.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

public class Notification {
    private long time;
    private NotifyType type;
    private String id;
    private String content;
    private String url;
    private JSONObject extra;

    public Notification(JSONObject jsonObject) {
        id = jsonObject.optString("id", "");
        time = jsonObject.optLong("time", 0);
        content = jsonObject.optString("content", "");
        // The link comes from the urlAndroid key, not from url.
        url = jsonObject.optString("urlAndroid", "");
        type = NotifyType.getNotifyType(jsonObject.optString("type", ""));
        extra = jsonObject.optJSONObject("extra");
        // A missing or non-object extra becomes an empty JSONObject, so getExtra never returns
        // null.
        if (extra == null) {
            extra = new JSONObject();
        }
    }

    public String getContent() {
        return content;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public NotifyType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
