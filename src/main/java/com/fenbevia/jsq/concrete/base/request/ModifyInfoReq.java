/*
 * Renames the logged-in user with a PUT of {"name": ...} to "/user/info/wx". The request registers
 * itself as its own output listener in the constructor. When the result's event code is HTTP 200,
 * it stores the new name in the local UserInfoCfg for the current user token, so the local copy is
 * updated only after the server accepts the change.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.BaseJsonLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ModifyInfoReq extends Put<Void> implements BaseJsonLoader.OnOutputListener<Void> {
    public static final int requestCode = 0xf;
    private String userName;

    public ModifyInfoReq(String userName, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        // Registration happens in the constructor, so every instance writes the name locally after
        // a successful output.
        addOutputListener(this);
        this.userName = userName;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", userName);

        return jsonObject.toString();
    }

    @Override
    public void onOutput(String url, com.fenbevia.jsq.bean.Result<Void> result, CacheType cacheType) {
        // Any event code other than 200 leaves the locally stored name untouched.
        if (result.getEvenCode() != HttpURLConnection.HTTP_OK) {
            return;
        }
        // The config is opened for the current user token, so the name is saved under whichever
        // user is logged in when the output arrives.
        UserInfoCfg userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        userInfoCfg.setName(userName);
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        // The reply carries no data for callers, so the result body is always null.
        return null;
    }

    @Override
    protected String getPath() {
        return "/user/info/wx";
    }
}
