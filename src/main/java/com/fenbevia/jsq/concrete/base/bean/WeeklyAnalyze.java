/*
 * Builds a week's calorie analysis from JSON. It reads the aggregate values, then three optional
 * arrays in order: "dailyData" into WeekChartData chart points, "weeklyData" into WeeklyProgress
 * items, and "weeklySummary" into WeekSummary entries. A missing array gives an empty list. The
 * exception is the daily chart, which is filled with seven zero-calorie days starting at
 * startDate. weeklyEatenCalorie is derived from the daily points, not read from the JSON.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

public class WeeklyAnalyze {
    private List<WeekSummary> summaryList;
    private List<WeeklyProgress> progressList;
    private List<WeekChartData> weekChartDataList;
    private int calDay;
    private double averageCalorie;
    private double adviceCalorie;
    private LocalDate weekFirstDay;
    private int weeklyEatenCalorie;

    public WeeklyAnalyze(LocalDate startDate, JSONObject obj) throws JSONException {
        weekFirstDay = startDate;
        calDay = obj.optInt("calDay", 0);
        averageCalorie = obj.optDouble("calAverage", 0);
        adviceCalorie = obj.optDouble("caloriesAdvice", 0);
        JSONArray dailyDataArray = obj.optJSONArray("dailyData");
        int len = dailyDataArray == null ? 0 : dailyDataArray.length();
        weekChartDataList = new ArrayList<>(len);
        double eatenTotal = 0;
        for (int i = 0; i < len; i++) {
            // getJSONObject throws JSONException when an element is not an object, and the
            // constructor passes that exception on to the caller.
            WeekChartData chartData = new WeekChartData(dailyDataArray.getJSONObject(i));
            weekChartDataList.add(chartData);
            // Daily values are summed as double and rounded to int once after the loop.
            eatenTotal += chartData.getCal();
        }
        // Math.round rounds half up to a long before the cast. For example, 1200.4 + 1500.3 =
        // 2700.7, which becomes 2701.
        weeklyEatenCalorie = (int) Math.round(eatenTotal);

        // With no daily data the chart still gets seven zero-calorie days starting at startDate.
        // Their labels use the "yyyy-MM-dd" form WeekChartData parses.
        if (weekChartDataList.isEmpty()) {
            LocalDate day = startDate;
            for (int i = 0; i < 7; i++) {
                // Zero-padding year, month and day gives exactly the form getLocalDate and
                // getDate_formatted expect.
                weekChartDataList.add(new WeekChartData(String.format(Locale.CHINA, "%04d-%02d-%02d", day.getYear(), day.getMonthValue(), day.getDayOfMonth()), 0));
                day = day.plusDays(1);
            }
        }

        JSONArray weeklyData = obj.optJSONArray("weeklyData");
        len = weeklyData == null ? 0 : weeklyData.length();
        progressList = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            progressList.add(new WeeklyProgress(weeklyData.optJSONObject(i)));
        }

        JSONArray summaryArray = obj.optJSONArray("weeklySummary");
        len = summaryArray == null ? 0 : summaryArray.length();
        summaryList = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            // optString converts each array element to text, so non-string entries become their
            // string form.
            summaryList.add(new WeekSummary(summaryArray.optString(i)));
        }
    }

    public double getAdviceCalorie() {
        return adviceCalorie;
    }

    public double getAverageCalorie() {
        return averageCalorie;
    }

    public int getCalDay() {
        return calDay;
    }

    public List<WeeklyProgress> getProgressList() {
        return progressList;
    }

    public List<WeekSummary> getSummaryList() {
        return summaryList;
    }

    public List<WeekChartData> getWeekChartDataList() {
        return weekChartDataList;
    }

    public LocalDate getWeekFirstDay() {
        return weekFirstDay;
    }

    public int getWeeklyEatenCalorie() {
        return weeklyEatenCalorie;
    }
}
