package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A classify tab of the weight-loss tips. Its name is the classify filter of the tip list; "全部"
 * and "" mean no filter.
 */
public class StrategyTab implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public StrategyTab(String name) {
        this.name = name;
    }

    public StrategyTab(JSONObject json) {
        this(json.optString("name", ""));
    }

    public String getName() {
        return name;
    }
}
