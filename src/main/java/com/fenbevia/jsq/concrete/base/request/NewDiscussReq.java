/*
 * Pages through discussion messages from "/msg/viewDisscuss", parsing each item into a
 * NewDiscussBean.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.NewDiscussBean;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class NewDiscussReq extends PageLoader<NewDiscussBean> {

    /**
     * Only delegates to PageLoader.refresh, so paging behaviour is unchanged.
     */
    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected NewDiscussBean parseItemObject(JSONObject item) throws JSONException {
        return new NewDiscussBean(item);
    }

    @Override
    protected String getPath() {
        return "/msg/viewDisscuss";
    }
}
