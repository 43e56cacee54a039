/*
 * A GET to "/active-popup/one" that fetches a single Banner. createParams adds the app version
 * code and an os flag to the parent's query parameters. No fail or load observers are passed.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ActivePopupOneReq extends Get<Banner> {

    public static final int REQUEST_ID = 51;

    public ActivePopupOneReq(OnParseObserver2<? super Banner> parseObserver) {
        super(REQUEST_ID, null, null, parseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The new values are appended to the parent's list, so the base parameters are kept; that
        // list must be mutable.
        List<NameValueParams> params = super.createParams();
        // The version code is sent as a decimal string, for example 123 becomes "123".
        params.add(new NameValueParams("v", String.valueOf(AppManager.getInstance().getVersionCode())));
        params.add(new NameValueParams("os", "android"));
        return params;
    }

    @Override
    protected Banner parseObject(JSONObject json) throws JSONException {
        // Building the Banner may throw JSONException, which propagates to the parent's parsing.
        return new Banner(json);
    }

    @Override
    protected String getPath() {
        return "/active-popup/one";
    }

}
