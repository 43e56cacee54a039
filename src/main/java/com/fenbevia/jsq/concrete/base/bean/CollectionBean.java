package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A collection folder: its name, cover image and how many experiences it holds.
 */
public class CollectionBean {
    private String id;
    private String fileName;
    private String img;
    private int collectCount;

    public CollectionBean(JSONObject json) {
        id = json.optString("id", "");
        // The folder name comes back under the key it is created with.
        fileName = json.optString("collectFileName", "");
        img = json.optString("img", "");
        collectCount = json.optInt("collectCount", 0);
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
