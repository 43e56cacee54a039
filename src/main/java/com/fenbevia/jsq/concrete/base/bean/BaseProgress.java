package com.fenbevia.jsq.concrete.base.bean;

/**
 * One labelled progress row: the amount taken against its recommended maximum.
 */
public class BaseProgress {
    private String name;
    private double current;
    private double max;
    private String unit;

    /**
     * A row without a unit; the calorie list shows such rows in 千卡. The amounts come as doubles
     * or, for the day's total, as a BigDecimal.
     */
    public BaseProgress(String name, Number current, Number max) {
        this(name, current.doubleValue(), max.doubleValue(), "");
    }

    public BaseProgress(String name, double current, double max, String unit) {
        this.name = name;
        this.current = current;
        this.max = max;
        this.unit = unit;
    }

    public double getCurrent() {
        return current;
    }

    /**
     * What is left before the maximum is reached; negative once it is passed.
     */
    public double getGap() {
        return max - current;
    }

    public double getMax() {
        return max;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }
}
