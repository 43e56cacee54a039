package com.fenbevia.jsq.concrete.base.bean;

/**
 * One everyday portion shown as a weight hint: its label and its picture.
 */
public class FoodWeight {
    private String name;
    private int drawableId;

    public FoodWeight(String name, int drawableId) {
        this.name = name;
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }
}
