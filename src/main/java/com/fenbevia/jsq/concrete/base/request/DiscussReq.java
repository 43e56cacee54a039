/*
 * Loads the discussions of one experience page by page from "/discuss/checkDiscuss2". The paging
 * comes from PageLoader, this class adds the experience id, and each list item is parsed into a
 * DiscussBeanTop. Changing the experience id reloads from the start.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DiscussBeanTop;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class DiscussReq extends PageLoader<DiscussBeanTop> {

    private String experienceId;

    public DiscussReq(String experienceId) {
        this.experienceId = experienceId;
    }

    /**
     * The field is set before the refresh so that the reload builds its parameters with the new id
     * and not the old one.
     */
    public void setExperienceId(String experienceId) {
        this.experienceId = experienceId;
        super.refresh();
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The experience id is appended after the base parameters, which keeps the paging values
        // the loader supplies.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("experienceId", experienceId));
        return params;
    }

    @Override
    protected DiscussBeanTop parseItemObject(JSONObject jsonItem) throws JSONException {
        return new DiscussBeanTop(jsonItem);
    }

    @Override
    protected String getPath() {
        return "/discuss/checkDiscuss2";
    }
}
