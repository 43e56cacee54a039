/*
 * Builds a grid of display cells for one month. The constructor lets MonthData parse the JSON,
 * then makes row 0 a header row from getNameList and adds one row per getContentList entry: that
 * day's date followed by its values, each colored by its grid color. Cells are CharSequence, so
 * plain strings and colored SpannableStrings can share a row. The finished table is read through
 * getGridDataList.
 */
package com.fenbevia.jsq.concrete.base.bean;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthGridData extends MonthData {
    /**
     * Rows come in order: index 0 is the header row, then one row per day. Within a row, column 0
     * is the date and column j+1 lines up with name j.
     */
    private List<List<CharSequence>> gridDataList;

    public MonthGridData(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        // Null lists count as empty, so the result still holds a header row with only its date
        // cell.
        int nameSize = getNameList() == null ? 0 : getNameList().size();
        int contentSize = getContentList() == null ? 0 : getContentList().size();

        gridDataList = new ArrayList<>(contentSize + 1);

        // first line
        List<CharSequence> firstList = new ArrayList<>(nameSize + 1);
        SpannableString spannableString = new SpannableString("日期\n占位");
        // Characters 2 to 5 are the line break and the two characters after it. They are made
        // transparent, so this cell is two lines tall like the name-and-unit headers but shows
        // only its first line.
        spannableString.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstList.add(spannableString);

        for (int i = 0; i < nameSize; ++i) {
            firstList.add(String.format(Locale.CHINA, "%s\n(%s)", getNameList().get(i).getName(), getNameList().get(i).getUnit()));
        }
        gridDataList.add(firstList);

        for (int i = 0; i < contentSize; ++i) {
            MonthInfoDetail detail = getContentList().get(i);
            List<CharSequence> lineList = new ArrayList<>(detail.getNutritionList().size() + 1);
            // date as month and day
            lineList.add(detail.getDate() == null? detail.getDateValue() : String.format(Locale.CHINA, "%02d月%02d日", detail.getDate().getMonthValue(), detail.getDate().getDayOfMonth()));

            for (int j = 0; j < detail.getNutritionList().size(); ++j) {
                ColorGridItem item = detail.getNutritionList().get(j);
                spannableString = new SpannableString(String.valueOf(item.getValue()));

                int resId;
                // Constants R, N and G pick the grid_color_red, grid_color_green1 and gray_color
                // resources; any other value uses common_text_color.
                switch (item.getGridColor()) {
                    case R:
                        resId = R.color.grid_color_red;
                        break;
                    case N:
                        resId = R.color.grid_color_green1;
                        break;
                    case G:
                        resId = R.color.gray_color;
                        break;
                    default:
                        resId = R.color.common_text_color;
                        break;
                }
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppManager.getInstance(), resId)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lineList.add(spannableString);
            }
            gridDataList.add(lineList);
        }
    }

    public List<List<CharSequence>> getGridDataList() {
        return gridDataList;
    }
}
