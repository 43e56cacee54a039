/*
 * A login-required, cache-loaded RecommendReq variant that reads a different recommendation path
 * and builds each item object as an ExperienceItem. Everything else is inherited from
 * RecommendReq.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class GrassReq extends RecommendReq {
    @Override
    protected String getPath() {
        return "/recommend/grass";
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject json) throws JSONException {
        // Called once per item object in the reply.
        return new ExperienceItem(json);
    }

    /**
     * This override only calls the inherited refresh and adds no behaviour.
     */
    @Override
    public void refresh() {
        super.refresh();
    }
}
