package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

/**
 * How the daily calories split between protein, fat and carbohydrate, in whole percents.
 */
public class CompositionPercent implements Serializable {
    private int proteinPercent;
    private int fatPercent;
    private int carbohydratesPercent;

    public CompositionPercent(int proteinPercent, int fatPercent, int carbohydratesPercent) {
        this.proteinPercent = proteinPercent;
        this.fatPercent = fatPercent;
        this.carbohydratesPercent = carbohydratesPercent;
    }

    /**
     * The preset split of the low carbohydrate scheme (JSQUtil.CARB_LOW).
     */
    public static CompositionPercent fetchLowPercent() {
        return new CompositionPercent(30, 40, 30);
    }

    /**
     * The preset split of the medium carbohydrate scheme (JSQUtil.CARB_MEDIUM).
     */
    public static CompositionPercent fetchMidPercent() {
        return new CompositionPercent(20, 30, 50);
    }

    /**
     * The preset split of the high carbohydrate scheme (JSQUtil.CARB_HIGH).
     */
    public static CompositionPercent fetchHighPercent() {
        return new CompositionPercent(15, 25, 60);
    }

    /**
     * The preset split of the ketogenic scheme (JSQUtil.CARB_KETO).
     */
    public static CompositionPercent fetchKetogenicPercent() {
        return new CompositionPercent(20, 75, 5);
    }

    public int getCarbohydratesPercent() {
        return carbohydratesPercent;
    }

    public int getFatPercent() {
        return fatPercent;
    }

    public int getProteinPercent() {
        return proteinPercent;
    }

    /**
     * A valid split adds up to 100.
     */
    public int getTotal() {
        return proteinPercent + fatPercent + carbohydratesPercent;
    }
}
