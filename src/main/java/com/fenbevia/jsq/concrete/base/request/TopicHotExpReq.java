/*
 * Pages through experience items for one topic from /recommend/recommendByTopic. The PageLoader
 * base class handles loading. createParams adds topicId and orderBy to the base parameters on
 * every page request, and parseItemObject builds each item. setParams swaps both values and then
 * refreshes, so the list restarts with the new topic or order.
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

/**
 * 热门话题下面的热门经验信息
 */
@CacheLoad
@RequireLogin
public class TopicHotExpReq extends PageLoader<ExperienceItem> {
    /**
     * Read afresh by createParams, so changing it affects every later page request.
     */
    private String topicId;
    private String orderBy;

    public TopicHotExpReq(String topicId, String orderBy) {
        this.topicId = topicId;
        this.orderBy = orderBy;
    }

    /**
     * 更新参数并直接进行刷新的请求
     *
     * @param topicId 话题id
     * @param orderBy 根据什么排序
     */
    public void setParams(String topicId, String orderBy) {
        this.topicId = topicId;
        this.orderBy = orderBy;
        // Fields are assigned before refresh so any parameters built during the refresh carry the
        // new values.
        super.refresh();
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Appends to the base list instead of replacing it, keeping whatever parameters the base
        // class supplies.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("topicId", topicId));
        params.add(new NameValueParams("orderBy", orderBy));
        return params;
    }

    @Override
    protected ExperienceItem parseItemObject(JSONObject jsonObject) throws JSONException {
        // Each array element becomes one ExperienceItem.
        return new ExperienceItem(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/recommend/recommendByTopic";
    }
}
