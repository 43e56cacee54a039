/*
 * Requests the message red-dot counts from /msg/getRedPointCountList under API version v2. It adds
 * os=android to the parameters and wraps the reply in a RedMessageBean.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.RedMessageBean;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :消息红点数量
 */
@RequireLogin
public class GetReadMessageReq extends Get<RedMessageBean> {

    public static final int requestCode = 74;

    /**
     * This shortcut passes null for both the session-failure observer and the load observer.
     */
    public GetReadMessageReq(OnParseObserver2<? super RedMessageBean> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Appends a fixed os value to whatever list the base class returns. Every instance sends
        // the same os=android pair, so the class needs no field for it.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("os", "android"));
        return params;
    }

    public GetReadMessageReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super RedMessageBean>
            mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected RedMessageBean parseObject(JSONObject response) throws JSONException {
        return new RedMessageBean(response);
    }

    @Override
    protected String getPath() {
        return "/msg/getRedPointCountList";
    }

    /**
     * Selects v2 for this endpoint instead of the base class's version.
     */
    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
