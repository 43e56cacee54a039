/*
 * Builds one day's calorie breakdown by meal from a JSON object with four meal sub-objects:
 * "brInfo", "luInfo", "diInfo" and "snInfo". The constructor first adds up each meal's "actual"
 * value into a BigDecimal total. It then creates, for breakfast, lunch, dinner and snack in that
 * order, a BaseProgress and a Percent giving that meal's share of the total. The getters return
 * the lists themselves, so callers see them in that fixed meal order.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatDailyData {
    private int caloriesAdvice;
    private List<Percent> percents;
    private List<BaseProgress> progresses;
    private BigDecimal totalDecimal;

    public StatDailyData(JSONObject obj) throws JSONException {
        // optInt with no fallback gives 0 when "caloriesAdvice" is missing or not numeric.
        caloriesAdvice = obj.optInt("caloriesAdvice");
        totalDecimal = new BigDecimal(0);
        progresses = new ArrayList<>(4);
        percents = new ArrayList<>(4);

        JSONObject brObj = obj.optJSONObject("brInfo");
        JSONObject luObj = obj.optJSONObject("luInfo");
        JSONObject diObj = obj.optJSONObject("diInfo");
        JSONObject snObj = obj.optJSONObject("snInfo");

        // Each meal's "actual" is summed through BigDecimal before rounding. A missing meal object
        // or value counts as 0.
        totalDecimal = totalDecimal.add(actualOf(brObj));
        totalDecimal = totalDecimal.add(actualOf(luObj));
        totalDecimal = totalDecimal.add(actualOf(diObj));
        totalDecimal = totalDecimal.add(actualOf(snObj));

        // The total is fixed to five decimal places before it is used as a divisor below.
        totalDecimal = totalDecimal.setScale(5, RoundingMode.HALF_UP);
        BaseProgress breakfast = getProgress(MealType.BREAKFAST, brObj);
        progresses.add(breakfast);
        // A meal's share is its current value divided by the total, to 6 decimals with HALF_UP
        // rounding, then moved two places right to give a percentage. For example, 300 of 1200
        // gives 0.250000, which becomes 25.0000. A zero total gives 0 instead, because BigDecimal
        // division by zero throws ArithmeticException.
        percents.add(new Percent(breakfast.getName(), totalDecimal.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(breakfast.getCurrent()).divide(totalDecimal, 6, RoundingMode.HALF_UP).movePointRight(2)));

        BaseProgress lunch = getProgress(MealType.LUNCH, luObj);
        progresses.add(lunch);
        percents.add(new Percent(lunch.getName(), totalDecimal.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(lunch.getCurrent()).divide(totalDecimal, 6, RoundingMode.HALF_UP).movePointRight(2)));

        BaseProgress dinner = getProgress(MealType.DINNER, diObj);
        progresses.add(dinner);
        percents.add(new Percent(dinner.getName(), totalDecimal.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(dinner.getCurrent()).divide(totalDecimal, 6, RoundingMode.HALF_UP).movePointRight(2)));

        BaseProgress snack = getProgress(MealType.SNACK, snObj);
        progresses.add(snack);
        percents.add(new Percent(snack.getName(), totalDecimal.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(snack.getCurrent()).divide(totalDecimal, 6, RoundingMode.HALF_UP).movePointRight(2)));
    }

    private static BigDecimal actualOf(JSONObject obj) {
        // new BigDecimal(double) keeps the exact binary value of the double, so 0.1 carries a long
        // tail of digits until setScale trims the sum.
        return new BigDecimal(obj == null ? 0 : obj.optDouble("actual", 0));
    }

    /**
     * A null meal object is replaced by an empty one; optDouble then returns 0 for actual and NaN
     * for advice.
     */
    private BaseProgress getProgress(MealType type, JSONObject obj) {
        if (null == obj){
            obj = new JSONObject();
        }
        return new BaseProgress(JSQUtil.getMealTypeName(type), obj.optDouble("actual", 0), obj.optDouble("advice"));
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public List<Percent> getPercents() {
        return percents;
    }

    public List<BaseProgress> getProgresses() {
        return progresses;
    }

    /**
     * Returns the summed meal total at scale 5.
     */
    public BigDecimal getTotalCal(){
        return totalDecimal;
    }
}
