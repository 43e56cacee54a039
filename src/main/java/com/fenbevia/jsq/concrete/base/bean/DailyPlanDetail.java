/*
 * Parses one day of a diet plan: body figures as BigDecimal, the day and the plan's date range, a
 * status, a check-in flag and three PlanMeal objects. Each meal receives the parsed day, so date
 * parsing must finish before the meals are built. planMealList holds the same three meal objects
 * as the individual getters, in breakfast, lunch, dinner order.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@SuppressWarnings({"SpellCheckingInspection"})
public class DailyPlanDetail {

    // Named values for the int read from "status"; the constructor stores that int as given and
    // does not check it against them.
    public static final int STATUS_READY = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_OUT = 2;
    public static final int STATUS_FINISHED = 3;
    private String planId;
    private java.math.BigDecimal bmi;
    private BigDecimal currentWeight;
    private BigDecimal weight;
    private LocalDate day;
    private LocalDate startDate;
    private LocalDate endDate;
    private int status;
    private boolean ifDayClock;
    private PlanMeal breakFast;
    private PlanMeal lunch;
    private PlanMeal dinner;

    // Sized for the three meals added at the end of the constructor; getPlanMealList returns this
    // list itself, not a copy.
    private List<PlanMeal> planMealList = new ArrayList<>(3);

    public DailyPlanDetail(JSONObject jsonObject) {
        planId = jsonObject.optString("planId", "");
        bmi = BigDecimal.valueOf(jsonObject.optDouble("bmi", 0));
        currentWeight = BigDecimal.valueOf(jsonObject.optDouble("currentWeight", 0));
        weight = BigDecimal.valueOf(jsonObject.optDouble("weight", 0));

        DateTimeFormatter dateFormatter = DateTimeFormatter
                .ofPattern("uuuu-MM-dd", Locale.US);

        // Logs the raw "day" text before parsing, so a fallback to today below can be traced back
        // to its input.
        LogUtil.log("object.optString(\"day\", Constant.NONE): " + jsonObject.optString("day", ""));
        // One try covers all three dates: if any of them fails, the catch resets every one to
        // today, discarding dates that had already parsed.
        try {
            day = LocalDate.parse(jsonObject.optString("day", ""), dateFormatter);
            startDate = LocalDate.parse(jsonObject.optString("startDate", ""), dateFormatter);
            endDate = LocalDate.parse(jsonObject.optString("endDate", ""), dateFormatter);
        } catch (Exception e) {
            // 日期解析失败时使用今天的日期
            day = LocalDate.now();
            startDate = LocalDate.now();
            endDate = LocalDate.now();
        }
        status = jsonObject.optInt("status", 0);
        ifDayClock = jsonObject.optBoolean("ifDayClock", false);

        // Uses the final day value, whether parsed or defaulted, as each meal's date.
        breakFast = new PlanMeal(MealType.BREAKFAST, day, jsonObject.optJSONObject("breakFast"));
        lunch = new PlanMeal(MealType.LUNCH, day, jsonObject.optJSONObject("lunch"));
        dinner = new PlanMeal(MealType.DINNER, day, jsonObject.optJSONObject("dinner"));
        planMealList.add(breakFast);
        planMealList.add(lunch);
        planMealList.add(dinner);
    }

    public BigDecimal getBmi() {
        return bmi;
    }

    public PlanMeal getBreakFast() {
        return breakFast;
    }

    public BigDecimal getCurrentWeight() {
        return currentWeight;
    }

    public LocalDate getDay() {
        return day;
    }

    public PlanMeal getDinner() {
        return dinner;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public PlanMeal getLunch() {
        return lunch;
    }

    public String getPlanId() {
        return planId;
    }


    public List<PlanMeal> getPlanMealList() {
        return planMealList;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public int getStatus() {
        return status;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public boolean isIfDayClock() {
        return ifDayClock;
    }
}
