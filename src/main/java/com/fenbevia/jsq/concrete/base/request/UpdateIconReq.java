/*
 * Sends a PUT to /user/icon with the new icon value and listens to its own result. The constructor
 * registers the instance as its own output listener. When the server answers HTTP 200, onOutput
 * writes the same icon into the current user's UserInfoCfg as the avatar. Any other status leaves
 * local data as it was.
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
public class UpdateIconReq extends Put<Void> implements BaseJsonLoader.OnOutputListener<Void> {
    /**
     * Hex 0x10, which is 16, passed as the request code.
     */
    public static final int requestCode = 0x10;
    private String icon;

    public UpdateIconReq(String icon, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failSessionObserver, loadObserver, parseObserver);
        // Without this self-registration onOutput would never run and the stored avatar would not
        // be updated.
        addOutputListener(this);
        this.icon = icon;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("icon", icon);
        return json.toString();
    }

    /**
     * Lets callers read the icon the request was created with.
     */
    public String getIcon() {
        return icon;
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/user/icon";
    }

    @Override
    public void onOutput(String url, com.fenbevia.jsq.bean.Result<Void> outData, CacheType cacheType) {
        // Only HTTP 200 updates local data; for example, a 401 reply returns here untouched.
        if (outData.getEvenCode() != HttpURLConnection.HTTP_OK) return;
        // Saves the icon this request sent, not a value from the reply, under the config for the
        // current user token.
        new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken()).setAvatar(icon);
    }
}
