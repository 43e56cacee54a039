/*
 * Reuses RecommendReq to load a short, fixed list from "/recommend/dry-cargo-list" for one
 * experience. It replaces the inherited paging with page 0 and size 5, then adds the experience
 * id, and parses each item into an ExperienceItem.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class DryCargoFiveItemReq extends RecommendReq {

    private String experienceId;

    public DryCargoFiveItemReq(String experienceId) {
        this.experienceId = experienceId;
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject jsonItem) throws JSONException {
        return new ExperienceItem(jsonItem);
    }

    @Override
    protected String getPath() {
        return "/recommend/dry-cargo-list";
    }

    @Override
    protected void addPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("pageNum", String.valueOf(0)));
        params.add(new NameValueParams("pageSize", String.valueOf(5)));
        params.add(new NameValueParams("experienceId", experienceId));
    }

    @Override
    public void refresh() {
        super.refresh();
    }
}
