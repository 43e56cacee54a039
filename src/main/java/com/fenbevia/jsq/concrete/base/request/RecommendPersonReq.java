/*
 * Pages through the list at "/focus/recommendPerson" and builds a RecommendPersonAll from each
 * item, with no extra parameters and no version override.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.RecommendPersonAll;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐的人
 *
 */

@CacheLoad
@RequireLogin
public class RecommendPersonReq extends PageLoader<RecommendPersonAll> {

    @Override
    protected RecommendPersonAll parseItemObject(JSONObject jsonObject) throws JSONException {
        // Each item object is passed whole to RecommendPersonAll.
        return new RecommendPersonAll(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/focus/recommendPerson";
    }
}
