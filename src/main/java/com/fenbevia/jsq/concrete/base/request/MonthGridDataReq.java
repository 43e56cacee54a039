package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MonthData;
import com.fenbevia.jsq.concrete.base.bean.MonthGridData;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same monthly analysis as MonthDataReq (same path and request code), parsed into the
 * display cells of the month table.
 */
@RequireLogin
@CacheLoad
public class MonthGridDataReq extends MonthDataReq {

    public MonthGridDataReq(int year, int month, OnParseObserver2<? super MonthData> dataObserver) {
        super(year, month, dataObserver);
    }

    @Override
    protected MonthData parseObject(JSONObject jsonObject) throws JSONException {
        return new MonthGridData(jsonObject);
    }
}
