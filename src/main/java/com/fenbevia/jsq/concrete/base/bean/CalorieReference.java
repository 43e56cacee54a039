package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Recommended daily protein, fat and carbohydrate for one calorie level: each as a share of the
 * calories in percent and as grams. Missing values are 0. It is kept on a BasicInfoBean, so it
 * is Serializable.
 */
public class CalorieReference implements Serializable {
    private int proteinAdvicePct;
    private double proteinAdvice;
    private int fatAdvicePct;
    private double fatAdvice;
    private int carbAdvicePct;
    private double carbAdvice;

    public CalorieReference(JSONObject json) {
        proteinAdvicePct = json.optInt("proteinAdvicePct", 0);
        proteinAdvice = json.optDouble("proteinAdvice", 0);
        fatAdvicePct = json.optInt("fatAdvicePct", 0);
        fatAdvice = json.optDouble("fatAdvice", 0);
        carbAdvicePct = json.optInt("carbAdvicePct", 0);
        carbAdvice = json.optDouble("carbAdvice", 0);
    }

    public double getCarbAdvice() {
        return carbAdvice;
    }

    public int getCarbAdvicePct() {
        return carbAdvicePct;
    }

    public double getFatAdvice() {
        return fatAdvice;
    }

    public int getFatAdvicePct() {
        return fatAdvicePct;
    }

    public double getProteinAdvice() {
        return proteinAdvice;
    }

    public int getProteinAdvicePct() {
        return proteinAdvicePct;
    }
}
