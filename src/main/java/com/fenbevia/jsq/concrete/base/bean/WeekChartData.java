/*
 * One day's calorie point for a weekly chart, holding a date string and a calorie value. It is
 * built either from JSON or directly from those two values. getLocalDate parses the string on its
 * first call and caches the result in localDate.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class WeekChartData {

    private String date;
    private double cal;
    private LocalDate localDate;

    /**
     * A missing "cal" gives 0, because 0 is passed as the fallback.
     */
    public WeekChartData(JSONObject obj) throws JSONException {
        date = obj.optString("date", "");
        cal = obj.optDouble("cal", 0);
    }

    public WeekChartData(String date, double cal) {
        this.date = date;
        this.cal = cal;
    }

    public double getCal() {
        return cal;
    }

    public String getDate() {
        return date;
    }

    /**
     * 请使用 {@link #getLocalDate()} 代替
     */
    @Deprecated
    public String getDate_formatted() {
        // Expects the "yyyy-MM-dd" form: characters 5 through 9 are the "MM-dd" part, which
        // becomes "MM/dd". A string shorter than 10 characters makes substring throw.
        return date.substring(5, 10).replace("-", "/");
    }

    public LocalDate getLocalDate() {
        if (localDate == null) {
            try {
                // When parsing fails, for example on an empty date, the method falls back to
                // today's date. That fallback is cached, so later calls keep returning the same
                // day.
                localDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
            } catch (RuntimeException r) {
                localDate = LocalDate.now();
            }
        }
        return localDate;
    }
}
