/*
 * Fetches the food list of one plan on one day. The plan id and the day are fixed at construction.
 * createParams sends the day as yyyy-MM-dd together with the id, and parseObject logs the
 * formatted day and then wraps the response object in a DailyPlanDetail.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * 每日计划的详情
 */
@CacheLoad
@RequireLogin
public class DailyPlanDetailReq extends Get<DailyPlanDetail> {

    public static final int requestCode = 2179;

    private String id;
    private LocalDate day;

    /**
     * Variant without a load observer, which is passed as null.
     */
    public DailyPlanDetailReq(String planId, LocalDate date, OnFailSessionObserver2 failObserver, OnParseObserver2<? super DailyPlanDetail> parseObserver) {
        this(planId, date, failObserver, null, parseObserver);
    }

    public DailyPlanDetailReq(String planId, LocalDate date, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super DailyPlanDetail> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.id = planId;
        day = date;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // The pattern gives a four-digit year and a zero-padded month and day, so month 3 is
        // written as 03; a null day throws NullPointerException when format is called.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        params.add(new NameValueParams("day", day.format(df)));
        // Sent under the name id, and its value is the plan id given to the constructor.
        params.add(new NameValueParams("id", id));
        return params;
    }

    @Override
    protected String getPath() {
        return "/planCommon/day-food-list";
    }

    @Override
    protected DailyPlanDetail parseObject(JSONObject response) throws JSONException {
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        // Only logs the requested day; the returned DailyPlanDetail is built from the response
        // alone and does not carry the day.
        LogUtil.log("date.format(df)\uff1a " + day.format(df));
        return new DailyPlanDetail(response);
    }
}
