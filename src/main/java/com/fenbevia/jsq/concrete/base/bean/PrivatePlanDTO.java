/*
 * Gathers the inputs for making a new plan into one object that is passed on whole. Nothing is
 * parsed or worked out here: the constructor stores each argument as given, and the getters return
 * it.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * What a new plan is made from: the chosen carbohydrate and protein sources, the body figures,
 * the weight aimed at (predictWeight), the dates and the system plan it follows.
 */
public class PrivatePlanDTO {
    private List<OptionItem> carbSource;
    private List<OptionItem> proteinSource;
    private BigDecimal bmi;
    private BigDecimal currentWeight;
    private BigDecimal predictWeight;
    private LocalDate startDate;
    private LocalDate endDate;
    private String systemPlanId;

    /**
     * There are no checks. Nulls are kept as they are, nothing checks that startDate comes before
     * endDate, and both lists are kept by reference. A caller that changes its list after this
     * call therefore changes what getCarbSource or getProteinSource returns.
     */
    public PrivatePlanDTO(List<OptionItem> carbSource, List<OptionItem> proteinSource, BigDecimal bmi,
                          BigDecimal currentWeight, BigDecimal predictWeight, LocalDate startDate,
                          LocalDate endDate, String systemPlanId) {
        this.carbSource = carbSource;
        this.proteinSource = proteinSource;
        this.bmi = bmi;
        this.currentWeight = currentWeight;
        this.predictWeight = predictWeight;
        this.startDate = startDate;
        this.endDate = endDate;
        this.systemPlanId = systemPlanId;
    }

    public BigDecimal getBmi() {
        return bmi;
    }

    public List<OptionItem> getCarbSource() {
        return carbSource;
    }

    public BigDecimal getCurrentWeight() {
        return currentWeight;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public BigDecimal getPredictWeight() {
        return predictWeight;
    }

    public List<OptionItem> getProteinSource() {
        return proteinSource;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }

    public LocalDate getStartDate() {
        return startDate;
    }
}
