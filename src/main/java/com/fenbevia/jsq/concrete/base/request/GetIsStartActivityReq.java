/*
 * Asks /draw/check-up-draw whether the draw activity is on. It returns the response's status field
 * as an Integer, which callers can compare with statusInactive and statusActive.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :体检抽奖活动是否开启
 */
@RequireLogin
public class GetIsStartActivityReq extends Get<Integer> {

    /**
     * These are the two status values the parsed Integer can be matched against. A response with
     * no usable status also parses to 0.
     */
    public static final int statusInactive = 0;
    public static final int statusActive   = 1;

    public static final int requestCode = 456;

    public GetIsStartActivityReq(OnParseObserver2<? super Integer> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetIsStartActivityReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super Integer>
                                      mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected Integer parseObject(JSONObject response) throws JSONException {
        // optInt returns 0 when status is absent or not numeric, so such a response reads as
        // statusInactive. A numeric string such as "1" is converted to 1, which matches
        // statusActive.
        return response.optInt("status");
    }

    @Override
    protected String getPath() {
        return "/draw/check-up-draw";
    }
}
