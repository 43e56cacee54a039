/*
 * Pages through the feed at "/recommend/recommendMain" and parses each item into an
 * ExperienceItem, using the default API version and parameters.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐
 *
 */

@CacheLoad
@RequireLogin
public class RecommendReq extends PageLoader<ExperienceItem> {

    /**
     * Sets nothing; all request state comes from the PageLoader superclass.
     */
    public RecommendReq() {
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject jsonObject) throws JSONException {
        // Every item object is passed whole to ExperienceItem, which decides which fields it
        // keeps.
        return new ExperienceItem(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/recommend/recommendMain";
    }
}
