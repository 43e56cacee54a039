/*
 * Fetches the hot mall entrance data from /hot/mallEntrance under API version v2, and wraps the
 * response object in a HotMallEntrance.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.HotMallEntrance;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :热门商城入口
 */
@RequireLogin
public class GetHotMallEntranceReq extends Get<HotMallEntrance> {

    public static final int requestCode = 48;

    /**
     * This shortcut passes null for both the session-failure observer and the load observer.
     */
    public GetHotMallEntranceReq(OnParseObserver2<? super HotMallEntrance> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetHotMallEntranceReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super HotMallEntrance>
                                      mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected HotMallEntrance parseObject(JSONObject response) throws JSONException {
        return new HotMallEntrance(response);
    }

    @Override
    protected String getPath() {
        return "/hot/mallEntrance";
    }

    /**
     * Overrides the version hook to return v2. Requests that do not override getApiVersion get
     * whatever the base class returns.
     */
    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
