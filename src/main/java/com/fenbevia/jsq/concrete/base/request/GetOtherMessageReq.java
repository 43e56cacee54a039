/*
 * Requests another user's information from /homePage/userInformation, sends the user id as a
 * userId parameter, and wraps the reply in an OtherMessageBean. The id-taking constructor stores
 * userId after chaining, and createParams reads the field whenever the parameter list is built.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :个人消息
 */
@RequireLogin
public class GetOtherMessageReq extends Get<OtherMessageBean> {

    public static final int requestCode = 65;
    /**
     * Only the userId constructor sets this field; the observer-only constructor leaves it null.
     */
    private String userId;

    public GetOtherMessageReq(String userId, OnParseObserver2<? super OtherMessageBean> mOnParseObserver) {
        this(null, null, mOnParseObserver);
        this.userId = userId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Starts from the list the base class returns and appends userId to it, so any base
        // parameters come first. A null userId is still added as a pair.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("userId", userId));
        return params;
    }

    @Override
    protected OtherMessageBean parseObject(JSONObject response) throws JSONException {
        return new OtherMessageBean(response);
    }

    /**
     * This form does not set userId, so the request sends a null userId value.
     */
    public GetOtherMessageReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super OtherMessageBean>
                                      mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected String getPath() {
        return "/homePage/userInformation";
    }
}
