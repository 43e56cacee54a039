/*
 * Pages through follow messages from "/msg/viewFocus", parsing each item into a NewFocusBean.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.NewFocusBean;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class NewFocusReq extends PageLoader<NewFocusBean> {

    /**
     * Only delegates to PageLoader.refresh, so paging behaviour is unchanged.
     */
    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected NewFocusBean parseItemObject(JSONObject item) throws JSONException {
        return new NewFocusBean(item);
    }

    @Override
    protected String getPath() {
        return "/msg/viewFocus";
    }
}
