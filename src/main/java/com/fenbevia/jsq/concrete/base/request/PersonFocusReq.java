/*
 * Pages through the list at "/focus/AllBlogger" for a given user, parsing each item into an
 * OtherMessageBean. The user id lives in a field and is appended as "userId" to the base paging
 * parameters each time they are created. setUserId replaces the id and then refreshes the loader.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class PersonFocusReq extends PageLoader<OtherMessageBean> {

    private String userId;

    public PersonFocusReq(String userId) {
        this.userId = userId;
    }

    public void setUserId(String userId) {
        // The field is set before refresh is called, so the reload reads the new id.
        this.userId = userId;
        super.refresh();
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> nameValueParams = super.createParams();
        // The user id is appended after the parameters returned by super.createParams.
        nameValueParams.add(new NameValueParams("userId", userId));
        return nameValueParams;
    }

    @Override
    protected OtherMessageBean parseItemObject(JSONObject object) throws JSONException {
        return new OtherMessageBean(object);
    }

    @Override
    protected String getPath() {
        return "/focus/AllBlogger";
    }
}
