/*
 * Requests the analysis for the week that contains a given date. It sends a GET to
 * /cal/weekly-data with the year and week number as query parameters. The JSON response becomes a
 * WeeklyAnalyze built with that same date.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.WeeklyAnalyze;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.WeekFields;

/**
 * date must not be null, because createParams reads it to build y and w, and parseObject hands it to
 * WeeklyAnalyze.
 */
@RequireLogin
@CacheLoad
public class WeekAnalyzeReq extends Get<WeeklyAnalyze> {

    public static final int REQUEST_CODE = 126;

    private LocalDate date;

    public WeekAnalyzeReq(LocalDate date, OnFailSessionObserver2 failObserver, OnParseObserver2<? super WeeklyAnalyze> parseObserver) {
        this(date, failObserver, null, parseObserver);
    }

    public WeekAnalyzeReq(LocalDate date
            , OnFailSessionObserver2 failObserver
            , OnLoadObserver2 loadObserver
            , OnParseObserver2<? super WeeklyAnalyze> parseObserver) {
        super(REQUEST_CODE, failObserver, loadObserver, parseObserver);
        this.date = date;
    }

    @Override
    @NonNull
    protected List<NameValueParams> createParams() {
        // Builds on the base parameter list and appends y and w to it.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("y", String.valueOf(date.getYear())));
        // weekOfYear counts within the date's calendar year, not the week-based year, and it can
        // be 0. For example, 2021-01-01 is a Friday before the first Monday-started week of 2021
        // that has at least four days, so it yields y=2021 and w=0. In the same way, 2024-12-30
        // yields y=2024 and w=53.
        params.add(new NameValueParams("w", String.valueOf(date.get(WeekFields.ISO.weekOfYear()))));
        return params;
    }

    @Override
    protected String getPath() {
        return "/cal/weekly-data";
    }

    @Override
    protected WeeklyAnalyze parseObject(JSONObject j) throws JSONException {
        return new WeeklyAnalyze(date, j);
    }
}
