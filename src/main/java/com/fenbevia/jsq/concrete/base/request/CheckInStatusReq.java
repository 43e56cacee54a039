/*
 * Asks whether the user has checked in on a given day with a GET to "/check-in/status". The day is
 * passed as a "date" parameter, and the reply is reduced to a Boolean. The class carries both
 * @CacheLoad and @RequireLogin.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * 功能：获取打卡状态
 *
 */
@CacheLoad
@RequireLogin
public class CheckInStatusReq extends Get<Boolean> {

    public static final int REQUEST_CODE = 1023;

    private LocalDate date;

    public CheckInStatusReq(LocalDate date, OnParseObserver2<? super Boolean> onParseObserver) {
        // Short form that registers no failure or load observer.
        this(date, null, null, onParseObserver);
    }

    public CheckInStatusReq(LocalDate date, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Boolean> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.date = date;
    }

    @Override
    protected String getPath() {
        return "/check-in/status";
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // Uses the same zero-padded year-month-day format that CheckInReq puts in its body. The
        // date must be non-null when the parameters are built, or this throws.
        params.add(new NameValueParams("date", String.format(Locale.CHINA, "%04d-%02d-%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth())));
        return params;
    }

    @Override
    protected Boolean parseObject(JSONObject jsonBody) throws JSONException {
        // Only a status of exactly 1 counts as checked in. A status of 0 or 2, a missing field or
        // a non-numeric value all give false.
        return jsonBody.optInt("status", 0) == 1;
    }
}
