/*
 * Bundles four body values that are fixed at construction, and is Serializable so it can be passed
 * between screens.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The body data a plan is computed from, as entered on the basic info screen.
 */
public class BasicBean implements Serializable {
    /**
     * The birthday is kept as a plain string, and no date parsing or format check happens here.
     */
    private String birthday;
    private BigDecimal currentWeight;
    private int height;
    private String gender;

    public BasicBean(String birthday, BigDecimal currentWeight, int height, String gender) {
        this.birthday = birthday;
        this.currentWeight = currentWeight;
        this.height = height;
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public BigDecimal getCurrentWeight() {
        return currentWeight;
    }

    public String getGender() {
        return gender;
    }

    public int getHeight() {
        return height;
    }
}
