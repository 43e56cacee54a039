package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A meal plan being built: name, description and the foods of each meal. It is handed to the
 * preview screen as an Intent extra.
 */
public class MealPlanParams implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String desc;
    private List<MealPlanItem> list;

    public MealPlanParams(String name, String desc, List<MealPlanItem> list) {
        this.name = name;
        this.desc = desc;
        this.list = list;
    }

    public String getDesc() {
        return desc;
    }

    public List<MealPlanItem> getList() {
        return list;
    }

    public String getName() {
        return name;
    }
}
