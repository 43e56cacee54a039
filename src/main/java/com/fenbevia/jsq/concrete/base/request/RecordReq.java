/*
 * Pages through items from the v2 "/cal/view/tab" path and builds a RecordBean from each one.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.RecordBean;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热量日历
 *
 */

@CacheLoad
@RequireLogin
public class RecordReq extends PageLoader<RecordBean> {
    @Override
    protected String getApiVersion() {
        // Pins this request to API version v2 instead of the version the superclass would supply.
        return "v2";
    }

    @Override
    protected RecordBean parseItemObject(JSONObject jsonObject) throws JSONException {
        return new RecordBean(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/cal/view/tab";
    }
}
