/*
 * Pages through collect messages from "/msg/getCollectMsgList", parsing each item into an
 * UpOrCollectBean.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.UpOrCollectBean;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class NewUpOrCollectReq extends PageLoader<UpOrCollectBean> {

    /**
     * Only delegates to PageLoader.refresh, so paging behaviour is unchanged.
     */
    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected UpOrCollectBean parseItemObject(JSONObject item) throws JSONException {
        return new UpOrCollectBean(item);
    }

    @Override
    protected String getPath() {
        return "/msg/getCollectMsgList";
    }
}
