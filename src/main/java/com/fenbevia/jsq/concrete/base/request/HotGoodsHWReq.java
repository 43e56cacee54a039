/*
 * A login-required, cache-loaded list GET at API version v3 that returns one HotGoodsHW per item
 * object from the hot-goods path.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.HotGoodsHW;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class HotGoodsHWReq extends ListGet<HotGoodsHW> {
    public static final int HOT_GOODS_HW_REQUEST_CODE = 73;

    public HotGoodsHWReq(OnFailSessionObserver2 onFailSessionObserver, OnParseObserver2<? super List<HotGoodsHW>> onParseObserver) {
        // The load observer is always null, so callers can supply only the session-failure and
        // parse observers.
        super(HOT_GOODS_HW_REQUEST_CODE, onFailSessionObserver, null, onParseObserver);
    }

    @Override
    protected HotGoodsHW parseItemObject(JSONObject json) throws JSONException {
        // Builds one element of the returned list from each item object.
        return new HotGoodsHW(json);
    }

    @Override
    protected String getPath() {
        return "/hot/goods-hw";
    }

    @Override
    protected String getApiVersion() {
        return "v3";
    }
}
