/*
 * Fetches one day's meal photo wall and splits it into up to four PicWall groups. createParams
 * sends the date as a zero-padded year-month-day string. parseJson takes the place of the list
 * base's array parsing: it reads the breakfast, lunch, dinner and snack arrays from one JSON
 * object and turns each element into an ItemsBean. It adds a PicWall with a fixed title and that
 * meal's calorie field only when the array has elements. The result keeps this meal order, so
 * positions shift when a meal is missing.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.concrete.base.bean.PicWall;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * 包含早午晚加的图片墙
 */
@CacheLoad
@RequireLogin
public class DailyMealPicWallReq extends ListGet<PicWall> {

    public static final int requestCode = 12031;
    private LocalDate date;

    public DailyMealPicWallReq(LocalDate date) {
        this(date, null, null, null);
    }

    public DailyMealPicWallReq(LocalDate date, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<PicWall>> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.date = date;
    }

    @Override
    @NonNull
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // A fixed locale keeps the digits ASCII whatever the device locale is, and each field is
        // zero-padded, so month 3 becomes 03 and the year always has four digits.
        params.add(new NameValueParams("date", String.format(Locale.CHINA, "%04d-%02d-%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth())));
        return params;
    }

    @Override
    @Deprecated
    protected JSONArray toJsonArray(@NonNull String json) throws JSONException {
        return super.toJsonArray(json);
    }

    @Override
    @Deprecated
    protected PicWall parseItemObject(JSONObject object) throws JSONException {
        return new PicWall(object);
    }

    @Override
    protected List<PicWall> parseJson(@NonNull String json) throws JSONException {
        // The capacity of 4 matches the four meal sections checked below, and the list may end up
        // shorter or empty.
        List<PicWall> picWallList = new ArrayList<>(4);

        // The response body must be a JSON object; anything else throws a JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(json);
        JSONArray array;
        List<ItemsBean> items;

        int itemCount;

        //早餐
        array = jsonObject.optJSONArray("breakfast");

        // A missing key (null array) and an empty array both count as zero, so that meal adds no
        // PicWall.
        itemCount = array == null ? 0 : array.length();

        if (itemCount > 0) {
            items = new ArrayList<>(itemCount);

            for (int i = 0; i < itemCount; i++) {
                // optJSONObject yields null for an element that is not an object, and that null is
                // passed to ItemsBean as it is.
                items.add(new ItemsBean(array.optJSONObject(i)));
            }

            // A missing or non-numeric breakfastCal falls back to 0 calories.
            picWallList.add(new PicWall("\u65e9\u9910", jsonObject.optInt("breakfastCal", 0), items));
        }


        // Lunch, dinner and snack repeat the same steps, each with its own array key and calorie
        // key.
        array = jsonObject.optJSONArray("lunch");

        itemCount = array == null ? 0 : array.length();

        if (itemCount > 0) {
            items = new ArrayList<>(itemCount);
            for (int i = 0; i < itemCount; i++) {
                items.add(new ItemsBean(array.optJSONObject(i)));
            }

            picWallList.add(new PicWall("\u5348\u9910", jsonObject.optInt("lunchCal", 0), items));
        }

        array = jsonObject.optJSONArray("dinner");

        itemCount = array == null ? 0 : array.length();

        if (itemCount > 0) {
            items = new ArrayList<>(itemCount);
            for (int i = 0; i < itemCount; i++) {
                items.add(new ItemsBean(array.optJSONObject(i)));
            }

            picWallList.add(new PicWall("\u665a\u9910", jsonObject.optInt("dinnerCal", 0), items));
        }

        array = jsonObject.optJSONArray("snack");

        itemCount = array == null ? 0 : array.length();
        if (itemCount > 0) {
            items = new ArrayList<>(itemCount);
            for (int i = 0; i < itemCount; i++) {
                items.add(new ItemsBean(array.optJSONObject(i)));
            }

            // Snack is appended last, so when all four meals are present it sits at index 3.
            picWallList.add(new PicWall("\u52a0\u9910", jsonObject.optInt("snackCal", 0), items));
        }

        return picWallList;
    }

    @Override
    protected String getApiVersion() {
        // Selects the v2 API version for this endpoint.
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/cal/meal/date";
    }
}
