/*
 * Pages through the user's plan history from "/planCommon/history" using PageLoader's own
 * parameters, turning each JSON item into a PlanHistory. The class requires login and has no cache
 * annotation.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PlanHistory;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class PlanHistoryReq extends PageLoader<PlanHistory> {

    @Override
    protected PlanHistory parseItemObject(JSONObject object) throws JSONException {
        return new PlanHistory(object);
    }

    @Override
    protected String getPath() {
        return "/planCommon/history";
    }
}
