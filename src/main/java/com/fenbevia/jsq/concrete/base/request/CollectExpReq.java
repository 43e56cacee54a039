/*
 * Pages through the experience articles in one collection folder. The folder ID is sent as a
 * request parameter to "/homePage/openCollectFilesById", and each item object becomes an
 * ExperienceItem.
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
public class CollectExpReq extends PageLoader<ExperienceItem> {
    // 文件夹ID
    private String collectFileId;

    public CollectExpReq(String collectFileId) {
        this.collectFileId = collectFileId;
    }

    public void setCollectFileId(String collectFileId){
        this.collectFileId = collectFileId;
        // The refresh comes after the assignment so that the reload uses the new folder ID;
        // reversing the two would reload the old folder.
        super.refresh();
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // The key is sent exactly as spelled here, including its capital I.
        params.add(new NameValueParams("collectFIleId", collectFileId));
        return params;
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject itemObj) throws JSONException {
        return new ExperienceItem(itemObj);
    }

    @Override
    protected String getPath() {
        return "/homePage/openCollectFilesById";
    }
}
