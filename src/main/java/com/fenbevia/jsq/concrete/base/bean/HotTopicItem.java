package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A topic experiences can be posted under. It is passed between screens in Intents, so it is
 * Serializable. One made from an id and a name only has nothing else set.
 */
public class HotTopicItem implements Serializable {
    private String id;
    private String name;
    private String desc;
    private String images;
    private String createName;
    private String icon;
    private int useNum;
    private int usePublishNum;
    private int hot;
    private String status;

    public HotTopicItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public HotTopicItem(JSONObject json) {
        this(json.optString("id", ""), json.optString("name", ""));
        desc = json.optString("desc", "");
        images = json.optString("images", "");
        createName = json.optString("createName", "");
        icon = json.optString("icon", "");
        useNum = json.optInt("useNum", 0);
        usePublishNum = json.optInt("usePublishNum", 0);
        // 1 marks a hot topic.
        hot = json.optInt("hot", 0);
        status = json.optString("status", "");
    }

    public String getCreateName() {
        return createName;
    }

    public String getDesc() {
        return desc;
    }

    public int getHot() {
        return hot;
    }

    /**
     * The creator's avatar.
     */
    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    /**
     * The topic's cover image URL.
     */
    public String getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * How many users took part.
     */
    public int getUseNum() {
        return useNum;
    }

    /**
     * How many experiences were posted under it.
     */
    public int getUsePublishNum() {
        return usePublishNum;
    }
}
