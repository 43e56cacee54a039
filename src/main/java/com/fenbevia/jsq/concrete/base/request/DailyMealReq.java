/*
 * Loads the per-meal entries for one day as a list of DailyMeal. createParams sends the date and
 * the signed-in user's uid. toJsonArray pulls the data array out of the response object, and
 * parseItemObject converts each element of that array. Unlike the sibling requests, setDate can
 * change the date after construction, so one instance can be pointed at another day before its
 * parameters are built.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.CalendarUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * 每餐的数据
 */
@CacheLoad
@RequireLogin
public class DailyMealReq extends ListGet<DailyMeal> {

    public static final int requestCode = 21;
    private LocalDate date;

    public DailyMealReq(LocalDate date) {
        this(date, null);
    }

    public DailyMealReq(LocalDate date, OnParseObserver2<? super List<DailyMeal>> parseObserver) {
        this(date, null, null, parseObserver);
    }

    /**
     * Affects only parameters built after this call, because createParams reads the field each
     * time it runs.
     */
    public void setDate(LocalDate date) {
        this.date = date;
    }

    public DailyMealReq(LocalDate date, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<DailyMeal>> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.date = date;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("date", CalendarUtil.formatYearMonthDay(date)));
        // The uid is read at build time, so it follows whichever user is signed in then.
        params.add(new NameValueParams("userUuid", AppManager.getInstance().getUid()));
        return params;
    }

    @Override
    protected JSONArray toJsonArray(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        JSONArray array = jsonObject.optJSONArray("data");

        // A response without a data array yields an empty array, so the result is an empty list
        // rather than an error.
        return array == null ? new JSONArray() : array;
    }

    @Override
    protected String getPath() {
        // Shares its path with DailyDataReq; the two differ only in how the response is parsed.
        return "/cal";
    }

    @Override
    protected DailyMeal parseItemObject(JSONObject object) throws JSONException {
        return new DailyMeal(object);
    }

    public LocalDate getDate() {
        return date;
    }
}
