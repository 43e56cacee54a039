/*
 * A login-required, cache-loaded paged loader for recommended topics, building each item object
 * into a HotTopicItem.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题推荐
 */
@CacheLoad
@RequireLogin
public class HotTopicReq extends PageLoader<HotTopicItem> {
    public HotTopicReq() {

    }

    public HotTopicReq(int pageSize) {
        // The first argument is where HotGoodsListReq passes its request code, so instances built
        // here carry 0. The empty constructor relies on the base no-argument constructor instead.
        super(0, 0, pageSize);
    }

    @Override
    protected String getPath() {
        return "/recommend/recommendMainTopic";
    }

    @Override
    protected HotTopicItem parseItemObject(JSONObject json) throws JSONException {
        return new HotTopicItem(json);
    }
}
