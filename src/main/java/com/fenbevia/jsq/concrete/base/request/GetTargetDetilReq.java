/*
 * Fetches target level details from /user/recommend-nutrition under API version v4, and wraps the
 * response object in a TargetLevelDetail.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :目标级别详情
 */
@RequireLogin
public class GetTargetDetilReq extends Get<TargetLevelDetail> {

    public static final int requestCode = 56;

    /**
     * This is an observer-only shortcut. createParams is not overridden, so the request carries
     * whatever parameters the base class supplies.
     */
    public GetTargetDetilReq(OnParseObserver2<? super TargetLevelDetail> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetTargetDetilReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super TargetLevelDetail>
            mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected TargetLevelDetail parseObject(JSONObject response) throws JSONException {
        return new TargetLevelDetail(response);
    }

    @Override
    protected String getPath() {
        return "/user/recommend-nutrition";
    }

    /**
     * Selects v4 for this endpoint; requests that do not override getApiVersion use whatever the
     * base class returns.
     */
    @Override
    protected String getApiVersion() {
        return "v4";
    }
}
