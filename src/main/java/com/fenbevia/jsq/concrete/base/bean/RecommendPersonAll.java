/*
 * Reads a recommended person and their experience posts from JSON. experienceNum is read on its
 * own and is not the size of experienceList. A reply with "experienceNum": 12 and three posts
 * gives 12 here and a list of size 3.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A person of the full recommendation list, with a few of their experience posts.
 */
public class RecommendPersonAll {
    private String userId;
    private String userName;
    private String icon;
    private String identification;
    private int vip;
    private int experienceNum;
    private List<ExperienceItem> experienceList;

    public RecommendPersonAll(JSONObject json) {
        userId = json.optString("userId", "");
        userName = json.optString("userName", "");
        icon = json.optString("icon", "");
        identification = json.optString("identification", "");
        // A missing vip gives 0, and a missing experienceNum gives 0 even when posts are present.
        vip = json.optInt("vip", 0);
        experienceNum = json.optInt("experienceNum", 0);
        // A missing "experienceList" gives an empty list.
        experienceList = new ArrayList<>();
        JSONArray array = json.optJSONArray("experienceList");
        for (int i = 0; array != null && i < array.length(); i++) {
            experienceList.add(new ExperienceItem(array.optJSONObject(i)));
        }
    }

    /**
     * Returns the list the object holds, not a copy.
     */
    public List<ExperienceItem> getExperienceList() {
        return experienceList;
    }

    public int getExperienceNum() {
        return experienceNum;
    }

    public String getIcon() {
        return icon;
    }

    public String getIdentification() {
        return identification;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getVip() {
        return vip;
    }
}
