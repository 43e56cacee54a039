/*
 * Fetches welfare display data with a GET to /welfare/show-data and builds a WelfareData from the
 * JSON response. Only a parse observer is handed to Get.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.WelfareData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class WelfareShowDataReq extends Get<WelfareData> {

    public static final int REQUEST_CODE = 444;

    public WelfareShowDataReq(OnParseObserver2<? super WelfareData> ob) {
        super(REQUEST_CODE, null, null, ob);
    }

    @Override
    protected String getPath() {
        return "/welfare/show-data";
    }

    @Override
    protected WelfareData parseObject(JSONObject j) throws JSONException {
        return new WelfareData(j);
    }
}
