/*
 * Pages through meal records from "/detect/record". PageLoader drives the paging, and each item is
 * parsed into a MealRecord.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealRecord;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class MealRecordReq extends PageLoader<MealRecord> {
    @Override
    protected MealRecord parseItemObject(JSONObject item) throws JSONException {
        // Called for each item in a loaded page.
        return new MealRecord(item);
    }

    @Override
    protected String getPath() {
        return "/detect/record";
    }
}
