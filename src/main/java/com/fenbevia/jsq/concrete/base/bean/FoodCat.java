/*
 * Holds a weight-hint category's id, name and FoodWeight portions; the constructor stores the
 * given list reference as is, so later changes to that list show through getFoodWeights.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.List;

/**
 * A category of the weight hints with its portions.
 */
public class FoodCat {
    private String id;
    private String name;
    private List<FoodWeight> foodWeights;

    public FoodCat(String id, String name, List<FoodWeight> foodWeights) {
        this.id = id;
        this.name = name;
        this.foodWeights = foodWeights;
    }

    public List<FoodWeight> getFoodWeights() {
        return foodWeights;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
