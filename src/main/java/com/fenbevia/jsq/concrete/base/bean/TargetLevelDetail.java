package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * The recommended nutrition with the plan it was worked out for: the plan type, the weekly
 * target, the nutrition scheme and the factor of the user's sport level.
 */
public class TargetLevelDetail extends TargetDetail {
    private int planType;
    private int weekTarget;
    private int nutritionScheme;
    private double sportFactor;

    public TargetLevelDetail(JSONObject json) {
        super(json);
        planType = json.optInt("planType", 0);
        weekTarget = json.optInt("weekTarget", 0);
        nutritionScheme = json.optInt("nutritionScheme", 0);
        sportFactor = json.optDouble("sportFactor", 0);
    }

    public int getNutritionScheme() {
        return nutritionScheme;
    }

    public int getPlanType() {
        return planType;
    }

    public double getSportFactor() {
        return sportFactor;
    }

    public int getWeekTarget() {
        return weekTarget;
    }
}
