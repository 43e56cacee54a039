/*
 * Holds the state of a plan at its start or finish, read from JSON: dates, images, ids and names
 * as text, a status code, current and final weight, and three flags. Every key matches its field
 * name and has a fallback, so missing keys never throw. There are no setters.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

public class PlanReadyAndFinish {
    private String endDate;
    private String endImg;
    private String id;
    private String startDate;
    private String startImg;
    private int status;
    private String systemPlanId;
    private String systemPlanName;
    private double finalWeight;
    private double currentWeight;
    private boolean ifLookShopList;
    private boolean ifLookDie;
    private boolean ifLookPutGroup;

    public PlanReadyAndFinish(JSONObject jsonObject) {
        endDate = jsonObject.optString("endDate", "");
        endImg = jsonObject.optString("endImg", "");
        id = jsonObject.optString("id", "");
        startDate = jsonObject.optString("startDate", "");
        startImg = jsonObject.optString("startImg", "");
        systemPlanId = jsonObject.optString("systemPlanId", "");
        systemPlanName = jsonObject.optString("systemPlanName", "");
        // optBoolean gives false when a flag is missing or is neither a boolean nor the text true
        // or false.
        ifLookDie = jsonObject.optBoolean("ifLookDie", false);
        ifLookPutGroup = jsonObject.optBoolean("ifLookPutGroup", false);
        ifLookShopList = jsonObject.optBoolean("ifLookShopList", false);
        // optInt truncates a decimal status such as 2.9 to 2, accepts numeric text, and gives 0
        // when the key is missing.
        status = jsonObject.optInt("status", 0);

        // optDouble also accepts numeric text, so the text 62.5 and the number 62.5 both give
        // 62.5; a missing value gives 0.
        currentWeight = jsonObject.optDouble("currentWeight", 0);
        finalWeight = jsonObject.optDouble("finalWeight", 0);
    }

    public double getCurrentWeight() {
        return currentWeight;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndImg() {
        return endImg;
    }

    public double getFinalWeight() {
        return finalWeight;
    }

    public String getId() {
        return id;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartImg() {
        return startImg;
    }

    public int getStatus() {
        return status;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public String getSystemPlanName() {
        return systemPlanName;
    }

    public boolean isIfLookDie() {
        return ifLookDie;
    }

    public boolean isIfLookPutGroup() {
        return ifLookPutGroup;
    }

    public boolean isIfLookShopList() {
        return ifLookShopList;
    }
}
