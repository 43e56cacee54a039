/*
 * Maps one experience JSON object onto fields in a single constructor pass; after that, the only
 * field that can change is the like flag, through setIfPraise. Images come from the "imgs" array
 * as ImageBean objects in server order, and that list is empty when the key is absent. Counters
 * and flags default to 0 or false, so a sparse response still builds a complete item.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One experience post as the lists and its detail screen show it: author, text, images or
 * video, topic, linked plan, counters and the reader's own state (liked, collected, following
 * the author). Missing strings become "", except collectId which stays null when the reader has
 * not collected it; missing numbers are 0.
 */
public class ExperienceItem {
    private String id;
    private int type;
    private String title;
    private String shareContent;
    /**
     * The list is built fresh in the constructor and returned as is by getImgs, so every caller
     * shares this one list.
     */
    private List<ImageBean> imgs;
    private String videoId;
    private String createId;
    private String createName;
    private String icon;
    private String identification;
    private int vip;
    private long createTime;
    private String topId;
    private String topName;
    private String systemPlanId;
    private String planName;
    private int planParticipationCount;
    private int browseNUm;
    private int praiseNum;
    private int experienceCollectNum;
    private int experienceDiscussNum;
    private boolean ifPraise;
    private boolean ifCollect;
    private String collectId;
    private boolean ifFocus;
    /**
     * ifUserTop and userTopTime are read independently; nothing here checks that a time is present
     * when the flag is set.
     */
    private boolean ifUserTop;
    private String userTopTime;

    public ExperienceItem(JSONObject json) {
        id = json.optString("id", "");
        // Type 2 marks a dry-cargo post.
        type = json.optInt("type", 0);
        title = json.optString("title", "");
        shareContent = json.optString("shareContent", "");
        imgs = new ArrayList<>();
        JSONArray imgArray = json.optJSONArray("imgs");
        for (int i = 0; imgArray != null && i < imgArray.length(); i++) {
            imgs.add(new ImageBean(imgArray.optJSONObject(i)));
        }
        videoId = json.optString("videoId", "");
        createId = json.optString("createId", "");
        createName = json.optString("createName", "");
        icon = json.optString("icon", "");
        // "0" shows no badge; any other value picks the author's badge.
        identification = json.optString("identification", "0");
        vip = json.optInt("vip", 0);
        createTime = json.optLong("createTime", 0);
        topId = json.optString("topId", "");
        topName = json.optString("topName", "");
        systemPlanId = json.optString("systemPlanId", "");
        planName = json.optString("planName", "");
        planParticipationCount = json.optInt("planParticipationCount", 0);
        // The key is read exactly as spelled; any other spelling would find no key and give 0.
        browseNUm = json.optInt("browseNUm", 0);
        praiseNum = json.optInt("praiseNum", 0);
        experienceCollectNum = json.optInt("experienceCollectNum", 0);
        experienceDiscussNum = json.optInt("experienceDiscussNum", 0);
        ifPraise = json.optBoolean("ifPraise", false);
        ifCollect = json.optBoolean("ifCollect", false);
        // isNull is true both for a missing key and for JSON null, so either case leaves collectId
        // null; any other value is read in its string form, e.g. 12 becomes "12".
        collectId = json.isNull("collectId") ? null : json.optString("collectId");
        ifFocus = json.optBoolean("ifFocus", false);
        ifUserTop = json.optBoolean("ifUserTop", false);
        // This is kept as a string and not parsed into a time, so its format is whatever the
        // response holds.
        userTopTime = json.optString("userTopTime", "");
    }

    public int getBrowseNUm() {
        return browseNUm;
    }

    /**
     * Unlike the other strings, this may be null, so check it before use.
     */
    public String getCollectId() {
        return collectId;
    }

    public String getCreateId() {
        return createId;
    }

    public String getCreateName() {
        return createName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getExperienceCollectNum() {
        return experienceCollectNum;
    }

    public int getExperienceDiscussNum() {
        return experienceDiscussNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIdentification() {
        return identification;
    }

    public List<ImageBean> getImgs() {
        return imgs;
    }

    public int getPlanParticipationCount() {
        return planParticipationCount;
    }

    public String getPlanName() {
        return planName;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public String getTitle() {
        return title;
    }

    public String getTopId() {
        return topId;
    }

    public String getTopName() {
        return topName;
    }

    public int getType() {
        return type;
    }

    public String getUserTopTime() {
        return userTopTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getVip() {
        return vip;
    }

    public boolean isIfCollect() {
        return ifCollect;
    }

    public boolean isIfFocus() {
        return ifFocus;
    }

    public boolean isIfPraise() {
        return ifPraise;
    }

    /**
     * Only the flag changes; praiseNum stays as it was loaded, so the count from getPraiseNum does
     * not follow a toggle made here.
     */
    public void setIfPraise(boolean ifPraise) {
        this.ifPraise = ifPraise;
    }

    public boolean isIfUserTop() {
        return ifUserTop;
    }
}
