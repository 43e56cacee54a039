package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One taste the user can pick. Its id is its position in the list the server sent; select tells
 * whether the user picked it before. A null object gives an empty taste.
 */
public class FoodType {
    private int id;
    private String name;
    private String img;
    private boolean select;

    public FoodType(int id, JSONObject json) {
        this.id = id;
        if (json == null) {
            name = "";
            img = "";
            return;
        }
        name = json.optString("name", "");
        img = json.optString("img", "");
        select = json.optBoolean("select", false);
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }
}
