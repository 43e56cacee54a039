/*
 * A logged-in, cacheable paged loader for "/focus/focusExperience" that relies entirely on
 * PageLoader's paging and parses each list item into an ExperienceItem.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class ExpReq extends PageLoader<ExperienceItem> {

    public ExpReq() {}

    @Override
    protected ExperienceItem parseItemObject(JSONObject jsonItem) throws JSONException {
        return new ExperienceItem(jsonItem);
    }

    @Override
    protected String getPath() {
        return "/focus/focusExperience";
    }

}
