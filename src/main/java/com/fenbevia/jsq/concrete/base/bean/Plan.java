package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A system plan that an experience post can be linked to. It is passed back as an Intent extra.
 */
public class Plan implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    public Plan(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Plan(JSONObject json) {
        this(json.optString("id", ""), json.optString("name", ""));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
