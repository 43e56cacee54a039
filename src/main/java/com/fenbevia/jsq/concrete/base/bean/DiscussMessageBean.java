/*
 * Wraps the response of an experience detail load, turning its "experience" object into an
 * ExperienceItem and its "products" array into Product objects, both during construction.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An experience as its detail screen loads it, with the products linked in it (none when
 * absent).
 */
public class DiscussMessageBean {
    private ExperienceItem experience;
    private ArrayList<Product> products;

    public DiscussMessageBean(JSONObject json) {
        JSONObject expObj = json.optJSONObject("experience");
        // Falling back to an empty object gives an item with every default (ids "", counts 0,
        // collectId null) rather than a null experience.
        experience = new ExperienceItem(expObj == null ? new JSONObject() : expObj);
        products = new ArrayList<>();
        JSONArray array = json.optJSONArray("products");
        for (int i = 0; array != null && i < array.length(); i++) {
            products.add(new Product(array.optJSONObject(i)));
        }
    }

    public ExperienceItem getExperience() {
        return experience;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
