/*
 * Describes one selectable plan. The JSON constructor fills every field, with a fallback for each
 * missing key. The no-argument constructor leaves text fields null, numbers 0 and ifVip false, and
 * no setters exist to change them.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

public class PlanChoice {
    private int id;
    private String title;
    private String subTitle;
    private String background;
    private String bigLowWeight;
    private String mediumLowWeight;
    private String smallWeight;
    /**
     * Read with optInt, which truncates a decimal such as 1.9 to 1 and also accepts numeric text.
     */
    private int ifTime;
    /**
     * Read with optBoolean, which gives false when the key is missing and also accepts the text
     * true or false.
     */
    private boolean ifVip;
    private String startDate;
    private String endDate;
    private String systemPlanId;
    private int progressMax;

    public PlanChoice() {}

    public String getBackground() {
        return background;
    }

    public String getBigLowWeight() {
        return bigLowWeight;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public int getIfTime() {
        return ifTime;
    }

    public String getMediumLowWeight() {
        return mediumLowWeight;
    }

    public int getProgressMax() {
        return progressMax;
    }

    public String getSmallWeight() {
        return smallWeight;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIfVip() {
        return ifVip;
    }

    public PlanChoice(JSONObject jsonObject) {
        // Several keys differ from the field names: classifyNum fills id, name fills title, desc
        // fills subTitle, img fills background and sumDay fills progressMax.
        id = jsonObject.optInt("classifyNum", 0);
        title = jsonObject.optString("name", "");
        subTitle = jsonObject.optString("desc", "");
        background = jsonObject.optString("img", "");
        bigLowWeight = jsonObject.optString("bigLowWeight", "");
        mediumLowWeight = jsonObject.optString("mediumLowWeight", "");
        smallWeight = jsonObject.optString("smallWeight", "");
        ifTime = jsonObject.optInt("ifTime", 0);
        ifVip = jsonObject.optBoolean("ifVip");
        startDate = jsonObject.optString("startDate", "");
        endDate = jsonObject.optString("endDate", "");
        systemPlanId = jsonObject.optString("systemPlanId", "");
        progressMax = jsonObject.optInt("sumDay", 0);
    }
}
