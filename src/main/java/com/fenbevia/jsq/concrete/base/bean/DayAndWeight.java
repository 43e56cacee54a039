package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * The weight recorded on one day of a plan; 0 when nothing was recorded that day.
 */
public class DayAndWeight {
    private BigDecimal weight;

    public DayAndWeight(JSONObject json) {
        weight = BigDecimal.valueOf(json.optDouble("weight", 0));
    }

    public BigDecimal getWeight() {
        return weight;
    }
}
