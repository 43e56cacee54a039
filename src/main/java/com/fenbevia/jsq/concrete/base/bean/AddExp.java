package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply to a posted experience: its id, its images in order and its video id ("" without video).
 */
public class AddExp {
    private String experienceId;
    private List<ImageBean> imageBeans;
    private String videoId;

    public AddExp(JSONObject json) {
        experienceId = json.optString("experienceId", "");
        videoId = json.optString("videoId", "");
        // The images come back under "imgs", the key they were posted with.
        imageBeans = new ArrayList<>();
        JSONArray imgs = json.optJSONArray("imgs");
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            imageBeans.add(new ImageBean(imgs.optJSONObject(i)));
        }
    }

    public String getExperienceId() {
        return experienceId;
    }

    public List<ImageBean> getImageBeans() {
        return imageBeans;
    }

    public String getVideoId() {
        return videoId;
    }
}
