package com.fenbevia.jsq.concrete.base.bean;

/**
 * One row of a nutrient split: the nutrient's name, its share in percent and its grams.
 */
public class Composition {
    private String name;
    private int percent;
    private double gram;

    public Composition(String name, int percent, double gram) {
        this.name = name;
        this.percent = percent;
        this.gram = gram;
    }

    public double getGram() {
        return gram;
    }

    public String getName() {
        return name;
    }

    public int getPercent() {
        return percent;
    }
}
