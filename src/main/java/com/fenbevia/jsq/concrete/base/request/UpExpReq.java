/*
 * Pages experience items from /homePage/PraiseExperienceByUserId through the PageLoader base. It
 * builds each item with ExperienceItem and adds no query parameters of its own.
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
public class UpExpReq extends PageLoader<ExperienceItem> {

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject jsonObject) throws JSONException {
        // One ExperienceItem per element of the page.
        return new ExperienceItem(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/homePage/PraiseExperienceByUserId";
    }
}
