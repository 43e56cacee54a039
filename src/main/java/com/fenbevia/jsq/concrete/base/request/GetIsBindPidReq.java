/*
 * Asks the /taobao/check endpoint whether a pid is bound, and wraps the response object in a
 * BindPid.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.BindPid;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :淘宝是否已绑定pid
 */

@RequireLogin
public class GetIsBindPidReq extends Get<BindPid> {

    public static final int requestCode = 873;

    /**
     * This shortcut passes null for both the session-failure observer and the load observer.
     */
    public GetIsBindPidReq(OnParseObserver2<? super BindPid> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetIsBindPidReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver,
                                  OnParseObserver2<? super BindPid>
                                     mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected BindPid parseObject(JSONObject response) throws JSONException {
        // All field extraction is left to the BindPid constructor; this method does not inspect
        // the response itself.
        return new BindPid(response);
    }

    @Override
    protected String getPath() {
        return "/taobao/check";
    }
}
