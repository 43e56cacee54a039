/*
 * Reads the nutrient split of one level from JSON into a Serializable value, so it can be passed
 * whole between screens. Each field is read once in the constructor.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The nutrient split of one level (LOW, MIDDLE, HIGH in levelNameEn), in percent of the
 * calories. showDefault marks the level picked by default.
 */
public class TargetSubItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private String levelName;
    private String levelNameEn;
    private boolean showDefault;
    private int carbAdvicePct;
    private int fatAdvicePct;
    private int proteinAdvicePct;

    /**
     * Missing percents give 0, and nothing checks that they add up to 100; a level sent as 50, 30
     * and 20 is kept exactly. A missing showDefault gives false, so if no item carries it, no
     * level is marked as the default.
     */
    public TargetSubItem(JSONObject json) {
        levelName = json.optString("levelName", "");
        levelNameEn = json.optString("levelNameEn", "");
        showDefault = json.optBoolean("showDefault", false);
        carbAdvicePct = json.optInt("carbAdvicePct", 0);
        fatAdvicePct = json.optInt("fatAdvicePct", 0);
        proteinAdvicePct = json.optInt("proteinAdvicePct", 0);
    }

    public int getCarbAdvicePct() {
        return carbAdvicePct;
    }

    public int getFatAdvicePct() {
        return fatAdvicePct;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelNameEn() {
        return levelNameEn;
    }

    public int getProteinAdvicePct() {
        return proteinAdvicePct;
    }

    public boolean isShowDefault() {
        return showDefault;
    }
}
