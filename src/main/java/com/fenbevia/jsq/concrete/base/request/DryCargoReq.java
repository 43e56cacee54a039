/*
 * Reuses RecommendReq's paging to load items from "/recommend/dry-cargo" and parses each item into
 * an ExperienceItem.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class DryCargoReq extends RecommendReq {

    @Override
    protected ExperienceItem parseItemObject(JSONObject jsonItem) throws JSONException {
        return new ExperienceItem(jsonItem);
    }

    @Override
    protected String getPath() {
        return "/recommend/dry-cargo";
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
