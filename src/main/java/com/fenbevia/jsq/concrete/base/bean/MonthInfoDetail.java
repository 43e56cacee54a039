/*
 * Parses one day of month data: the raw date text, a parsed LocalDate where possible, and the
 * day's ColorGridItem values, which MonthGridData turns into one table row.
 */
package com.fenbevia.jsq.concrete.base.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class MonthInfoDetail {
    private LocalDate date;
    private String dateValue;
    private List<ColorGridItem> nutritionList;

    public MonthInfoDetail(JSONObject jsonObject) throws JSONException {
        dateValue = jsonObject.optString("date", "");
        try {
            // An empty or differently shaped date text makes parse throw. The catch leaves date
            // null but keeps dateValue, so getDate is nullable while getDateValue never returns
            // null.
            date = LocalDate.parse(dateValue, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        }catch (RuntimeException e) {
            date = null;
            e.printStackTrace();
        }
        JSONArray gridArray = jsonObject.optJSONArray("list");
        // A missing list gives an empty nutritionList rather than null.
        int size = gridArray == null ? 0 : gridArray.length();
        nutritionList = new ArrayList<>(size);

        for (int i = 0; i < size; ++i) {
            nutritionList.add(new ColorGridItem(gridArray.optJSONObject(i)));
        }
    }

    @NonNull
    public String getDateValue() {
        return dateValue;
    }

    @Nullable
    public LocalDate getDate() {
        return date;
    }

    public List<ColorGridItem> getNutritionList() {
        return nutritionList;
    }
}
