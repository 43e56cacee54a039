/*
 * Adds a check-in record for one day. The LocalDate is formatted as a zero-padded year-month-day
 * string in the JSON body {"date": ...}, which is POSTed to "/check-in". The reply is turned into
 * ClockShareContent.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ClockShareContent;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * 功能：增加打卡记录
 *
 */
@RequireLogin
@Deprecated
public class CheckInReq extends Post<ClockShareContent> {

    public static final int REQUEST_CODE = 1025;
    public static final int ALT_REQUEST_CODE = 21001;

    private LocalDate date;

    public CheckInReq(LocalDate date, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super ClockShareContent> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.date = date;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Year, month and day are padded to four, two and two digits and joined with hyphens.
        // Locale.CHINA pins the digit style, so the device locale cannot change the output. A null
        // date throws NullPointerException here.
        jsonObject.put("date", String.format(Locale.CHINA, "%04d-%02d-%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
        return jsonObject.toString();
    }

    @Override
    protected ClockShareContent parseObject(JSONObject jsonBody) throws JSONException {
        // All field extraction from the reply is left to ClockShareContent.
        return new ClockShareContent(jsonBody);
    }


    @Override
    protected String getPath() {
        return "/check-in";
    }
}
