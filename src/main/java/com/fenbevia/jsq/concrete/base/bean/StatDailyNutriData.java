/*
 * Parses one day's nutrition stats from JSON. It reads the advice and total values for
 * carbohydrate, protein and fat, and computes each one's percentage of their combined integer
 * total. The three Percent entries are always in carb, protein, fat order with fixed label
 * strings. The optional "data" array becomes one BaseProgress per element, with a name, value,
 * maximum and unit.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatDailyNutriData {
    private int carbAdvice;
    private int proteinAdvice;
    private int fatAdvice;
    private int totalCarb;
    private int totalProtein;
    private int totalFat;
    private BigDecimal totalWeight;
    private List<Percent> percents;
    private List<BaseProgress> progresses;

    public StatDailyNutriData(JSONObject obj) throws JSONException {
        carbAdvice = obj.optInt("carbAdvice");
        totalCarb = obj.optInt("totalCarb");
        proteinAdvice = obj.optInt("proteinAdvice");
        totalProtein = obj.optInt("totalProtein");
        fatAdvice = obj.optInt("fatAdvice");
        totalFat = obj.optInt("totalFat");
        // The three integer totals are added as ints before being wrapped, so totalWeight is
        // always a whole number.
        totalWeight = new BigDecimal(totalCarb + totalProtein + totalFat);
        percents = new ArrayList<>(3);
        // Each share is the part divided by totalWeight, to 6 decimals with HALF_UP rounding, then
        // multiplied by 100. For example, carb 150, protein 50 and fat 50 give a total of 250, so
        // carbs become 0.600000, which is 60.0000. When all three totals are 0, every share is 0
        // and nothing is divided.
        percents.add(new Percent("碳水", totalWeight.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(totalCarb).divide(totalWeight, 6, RoundingMode.HALF_UP).movePointRight(2)));
        percents.add(new Percent("蛋白质", totalWeight.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(totalProtein).divide(totalWeight, 6, RoundingMode.HALF_UP).movePointRight(2)));
        percents.add(new Percent("脂肪", totalWeight.doubleValue() == 0 ? new BigDecimal(0) : new BigDecimal(totalFat).divide(totalWeight, 6, RoundingMode.HALF_UP).movePointRight(2)));
        JSONArray nutriArray = obj.optJSONArray("data");
        // A missing "data" array gives an empty progress list rather than null.
        int len = nutriArray == null ? 0 : nutriArray.length();
        progresses = new ArrayList<>(len);
                for (int i = 0; i < len; i++){
                    JSONObject nutriObj = nutriArray.optJSONObject(i);
                    String name = nutriObj.optString("name", "");
                    // "value" and "maxValue" are read as ints with 0 as the fallback, so
                    // fractional numbers are truncated.
                    int current = nutriObj.optInt("value");
                    int max = nutriObj.optInt("maxValue");
                    String unit = nutriObj.optString("unit", "");
                    progresses.add(new BaseProgress(name, current, max, unit));
                }
    }

    public int getCarbAdvice() {
        return carbAdvice;
    }

    public int getFatAdvice() {
        return fatAdvice;
    }

    public List<Percent> getPercents() {
        return percents;
    }

    public List<BaseProgress> getProgresses() {
        return progresses;
    }

    public int getProteinAdvice() {
        return proteinAdvice;
    }

    public int getTotalCarb() {
        return totalCarb;
    }

    public int getTotalFat() {
        return totalFat;
    }

    public int getTotalProtein() {
        return totalProtein;
    }

    public BigDecimal getTotalWeight() {
        return totalWeight;
    }
}
