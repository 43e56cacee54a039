/*
 * Requests one day's DailyData from the server. createParams adds the formatted date and the
 * current user's uid to the parameters the Get base produces, getPath names the endpoint, and
 * parseObject builds a DailyData from the response JSON object. The date is fixed at construction,
 * and getDate lets callers see which day a result belongs to.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DailyData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.CalendarUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * 每日数据
 */
@CacheLoad
@RequireLogin
public class DailyDataReq extends Get<DailyData> {

    public static final int requestCode = 10021;
    private LocalDate date;

    /**
     * Shortest form: only the parse observer is supplied, and the fail and load observers stay
     * null.
     */
    public DailyDataReq(LocalDate date, OnParseObserver2<? super DailyData> observer) {
        this(date, null, observer);
    }

    public DailyDataReq(LocalDate date, OnFailSessionObserver2 failObserver, OnParseObserver2<? super DailyData> parseObserver) {
        this(date, failObserver, null, parseObserver);
    }

    /**
     * Each constructor ends here, and the shared request code is passed to the base.
     */
    public DailyDataReq(LocalDate date, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super DailyData> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.date = date;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("date", CalendarUtil.formatYearMonthDay(date)));
        // The uid is read from AppManager when the parameters are built, not in the constructor,
        // so it belongs to whoever is signed in at that moment.
        params.add(new NameValueParams("userUuid", AppManager.getInstance().getUid()));
        return params;
    }

    @Override
    protected String getPath() {
        return "/cal";
    }

    @Override
    protected DailyData parseObject(JSONObject response) throws JSONException {
        // The whole response object is handed to DailyData, which does its own field reading.
        return new DailyData(response);
    }

    public LocalDate getDate() {
        return date;
    }
}
