/*
 * Pages through recommended topics, optionally narrowed by a name sent as "topicName", and turns
 * each item into a HotTopicItem. The name can be given at construction or later through
 * setTopicName, which also calls the inherited refresh.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐话题
 *
 */

@CacheLoad
@RequireLogin
public class PreTopicReq extends PageLoader<HotTopicItem> {

    private String topicName;

    /**
     * Leaves topicName null, so no topicName parameter is sent.
     */
    public PreTopicReq() {
    }

    public PreTopicReq(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
        // Runs after the field is updated so a reload uses the new name; passing null drops the
        // filter on the next load.
        super.refresh();
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // An empty string still adds the parameter; only null skips it.
        if (null != topicName) {
            params.add(new NameValueParams("topicName", topicName));
        }
        return params;
    }

    @Override
    protected HotTopicItem parseItemObject(JSONObject jsonObject) throws JSONException {
        return new HotTopicItem(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/topic/topicList";
    }
}
