package com.fenbevia.jsq.concrete.base.bean;

/**
 * The user's basic info with the daily calories and the nutrient split (in percent) picked for
 * them, as saved by BasicInfoReq2.
 */
public class TargetParams {
    private BasicInfoBean infoBean;
    private int caloriesAdvice;
    private int carbAdvicePct;
    private int fatAdvicePct;
    private int proteinAdvicePct;

    public TargetParams(BasicInfoBean infoBean, int caloriesAdvice, int carbAdvicePct, int fatAdvicePct, int proteinAdvicePct) {
        this.infoBean = infoBean;
        this.caloriesAdvice = caloriesAdvice;
        this.carbAdvicePct = carbAdvicePct;
        this.fatAdvicePct = fatAdvicePct;
        this.proteinAdvicePct = proteinAdvicePct;
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public int getCarbAdvicePct() {
        return carbAdvicePct;
    }

    public int getFatAdvicePct() {
        return fatAdvicePct;
    }

    public BasicInfoBean getInfoBean() {
        return infoBean;
    }

    public int getProteinAdvicePct() {
        return proteinAdvicePct;
    }
}
