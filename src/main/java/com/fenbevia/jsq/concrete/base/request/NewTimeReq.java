/*
 * Reuses RecommendReq but loads from "/recommend/new-time", parsing each item into an
 * ExperienceItem.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class NewTimeReq extends RecommendReq {

    /**
     * Only delegates to RecommendReq.refresh, so refresh behaviour is unchanged.
     */
    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject object) throws JSONException {
        return new ExperienceItem(object);
    }

    @Override
    protected String getPath() {
        return "/recommend/new-time";
    }
}
