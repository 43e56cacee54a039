/*
 * Sends a PUT that records a weight for one day of a plan. The JSON body holds the plan id, the
 * day as a zero-padded year-month-day string and the weight as a short decimal string. The
 * response body is ignored. All three values must be non-null when buildParams runs.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * 方案控重---记录当前体重
 *
 */

@RequireLogin
public class RecordPlanWeightReq extends Put<Void> {

    public static final int REQUEST_TYPE = 2300;

    private String planId;
    private LocalDate date;
    private BigDecimal weight;

    public RecordPlanWeightReq(String planId, LocalDate date, BigDecimal weight, OnFailSessionObserver2 onFailSession, OnLoadObserver2 onLoad, OnParseObserver2<? super Void> observer) {
        super(REQUEST_TYPE, onFailSession, onLoad, observer);
        this.planId = planId;
        this.date = date;
        this.weight = weight;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id",planId);
        // Builds the date text by hand from its fields: a four-digit year, a two-digit month and a
        // two-digit day joined by hyphens, so month 3 and day 5 become "03" and "05".
        obj.put("day",String.format(Locale.CHINA,"%04d-%02d-%02d", date.getYear(),date.getMonthValue(), date.getDayOfMonth()));
        // The pattern drops trailing zeros and keeps at most two decimals: 65.0 becomes "65", 65.5
        // stays "65.5" and 65.456 becomes "65.46". The Chinese locale symbols keep the decimal
        // separator a dot whatever the device locale is.
        obj.put("weight",new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.CHINA)).format(weight.doubleValue()));
        return obj.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/planCommon/weight";
    }
}
