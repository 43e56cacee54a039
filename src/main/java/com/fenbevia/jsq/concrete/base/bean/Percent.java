package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

/**
 * A named share of a total, in percent (a meal's share of the day's calories, a nutrient's share
 * of the day's weight).
 */
public class Percent {
    private String name;
    private BigDecimal percent;

    public Percent(String name, BigDecimal percent) {
        this.name = name;
        this.percent = percent;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPercent() {
        return percent;
    }
}
