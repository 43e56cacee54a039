/*
 * Reads one comment notification from JSON. Each key is read once in the constructor with a
 * default. With no setters, the getters return those parsed values. Image entries become ImageBean
 * objects in their array order.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One comment message. leave "1" is a comment on the user's own post (discussUser... fields);
 * otherwise it is a reply (replyUser... fields) to the comment of discussUser.
 */
public class NewDiscussBean {
    private String experienceId;
    private String videoId;
    private int type;
    /**
     * Filled only in the constructor and returned as is by getImgs, so callers that change the
     * list change this object's images.
     */
    private List<ImageBean> imgs;
    private String leave;
    private long createTime;
    private String icon;
    private String discussUserId;
    private String discussUserName;
    private String discussContext;
    private String replyIcon;
    private String replyUserName;
    private String replyDiscussContext;

    /**
     * Missing text becomes "", a missing "imgs" an empty list.
     */
    public NewDiscussBean(JSONObject json) {
        experienceId = json.optString("experienceId", "");
        videoId = json.optString("videoId", "");
        // optInt also parses a numeric string, so "2" gives 2. Any other text, or a missing key,
        // gives 0.
        type = json.optInt("type", 0);
        imgs = new ArrayList<>();
        JSONArray imgArray = json.optJSONArray("imgs");
        // The null check sits in the loop condition, so an absent or non-array "imgs" skips the
        // loop and leaves the list empty. Entries are read with optJSONObject, so a non-object
        // entry does not throw here.
        for (int i = 0; imgArray != null && i < imgArray.length(); i++) {
            imgs.add(new ImageBean(imgArray.optJSONObject(i)));
        }
        // Kept as the raw string: a JSON number 1 comes back from optString as "1", so the value
        // reads the same whether it arrives as a number or as text.
        leave = json.optString("leave", "");
        // A missing or non-numeric "createTime" leaves 0.
        createTime = json.optLong("createTime", 0);
        icon = json.optString("icon", "");
        discussUserId = json.optString("discussUserId", "");
        discussUserName = json.optString("discussUserName", "");
        discussContext = json.optString("discussContext", "");
        replyIcon = json.optString("replyIcon", "");
        replyUserName = json.optString("replyUserName", "");
        replyDiscussContext = json.optString("replyDiscussContext", "");
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDiscussContext() {
        return discussContext;
    }

    public String getDiscussUserId() {
        return discussUserId;
    }

    public String getDiscussUserName() {
        return discussUserName;
    }

    public String getExperienceId() {
        return experienceId;
    }

    public String getIcon() {
        return icon;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public String getLeave() {
        return leave;
    }

    public String getReplyDiscussContext() {
        return replyDiscussContext;
    }

    public String getReplyIcon() {
        return replyIcon;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public int getType() {
        return type;
    }

    public String getVideoId() {
        return videoId;
    }
}
