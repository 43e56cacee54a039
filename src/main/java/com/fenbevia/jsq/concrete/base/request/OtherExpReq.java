/*
 * Pages through one user's experience items from "/homePage/userExperience", turning each JSON
 * item into an ExperienceItem. The user id is kept in a field and appended as a "userId" parameter
 * to the PageLoader base parameters each time they are created.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class OtherExpReq extends PageLoader<ExperienceItem> {

    private String userId;

    public OtherExpReq(String userId) {
        this.userId = userId;
    }

    /**
     * The field is set before refresh is called, so the reload reads the new id.
     */
    public void setUserId(String userId) {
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
    protected ExperienceItem parseItemObject(JSONObject object) throws JSONException {
        return new ExperienceItem(object);
    }

    @Override
    protected String getPath() {
        return "/homePage/userExperience";
    }
}
