/*
 * Builds one meal photo record from a server JSON object in a single pass: the image and calories
 * first, then the food array, then the two nutrient arrays through a shared helper. Every list is
 * created in the constructor and handed out as is by its getter, so a caller holding a list shares
 * it with this object.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One meal's photo with its foods, its total calories, the main nutrients of the whole meal
 * (packMaterials) and the other nutrients (materials). Missing arrays give empty lists.
 */
public class MealFoodImage {
    private String image;
    private double calories;
    private List<MealFood> mealFoodList;
    private ArrayList<Material> packMaterials;
    private ArrayList<Material> materials;

    public MealFoodImage(JSONObject jsonObject) throws JSONException {
        image = jsonObject.optString("image", "");
        calories = jsonObject.optDouble("calories", 0);

        mealFoodList = new ArrayList<>();
        JSONArray foodArray = jsonObject.optJSONArray("mealFoodList");
        if (foodArray != null) {
            for (int i = 0; i < foodArray.length(); ++i) {
                // getJSONObject throws JSONException for an entry that is not an object, so one
                // malformed element fails the whole constructor instead of being skipped.
                mealFoodList.add(new MealFood(foodArray.getJSONObject(i)));
            }
        }
        packMaterials = parseMaterials(jsonObject.optJSONArray("packMaterials"));
        materials = parseMaterials(jsonObject.optJSONArray("materials"));
    }

    /**
     * Returns a new list even for a null array, so the getters never return null. Elements keep
     * their JSON order, and a non-object entry throws just as it does in the food loop.
     */
    private static ArrayList<Material> parseMaterials(JSONArray array) throws JSONException {
        ArrayList<Material> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                list.add(new Material(array.getJSONObject(i)));
            }
        }
        return list;
    }

    public double getCalories() {
        return calories;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Material> getMaterials() {
        return materials;
    }

    public List<MealFood> getMealFoodList() {
        return mealFoodList;
    }

    public ArrayList<Material> getPackMaterials() {
        return packMaterials;
    }
}
