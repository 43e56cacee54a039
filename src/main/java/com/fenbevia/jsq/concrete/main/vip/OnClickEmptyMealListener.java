/*
 * A single callback that receives a DailyMeal together with its LocalDate.
 */
package com.fenbevia.jsq.concrete.main.vip;

import com.fenbevia.jsq.concrete.base.bean.DailyMeal;

import org.threeten.bp.LocalDate;

public interface OnClickEmptyMealListener {
    void onEmptyMealClick(DailyMeal dailyMeal, LocalDate date);
}
