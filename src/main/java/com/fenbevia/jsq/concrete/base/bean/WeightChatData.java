/*
 * One point on a weight chart, holding a date string and an integer weight, built either from JSON
 * or directly. getLocalDate works like WeekChartData's: it parses once and caches the result.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class WeightChatData {

    private String date;
    private int weight;
    private LocalDate localDate;

    public WeightChatData(JSONObject obj) throws JSONException {
        date = obj.optString("date", "");
        // optInt truncates a fractional weight, so 65.8 is stored as 65.
        weight = obj.optInt("weight", 0);
    }

    public WeightChatData(String date, int weight) {
        this.date = date;
        this.weight = weight;
    }

    public String getDate() {
        return date;
    }

    public LocalDate getLocalDate() {
        if (localDate == null) {
            try {
                // An unparseable or empty date falls back to today's date, and that fallback is
                // cached for all later calls.
                localDate = LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
            } catch (RuntimeException r) {
                localDate = LocalDate.now();
            }
        }
        return localDate;
    }

    public int getWeight() {
        return weight;
    }
}
