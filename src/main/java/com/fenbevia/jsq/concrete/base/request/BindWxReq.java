/*
 * Binds a WeChat account to the logged-in user by PUTting the authorization code as the JSON body
 * {"code": ...} to "/user/account/wx". The constructor registers the instance as its own output
 * listener. When a result arrives, onOutput copies the returned "icon" and "wxNickName" into the
 * user's stored profile. parseObject hands observers the reply body unchanged.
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
public class BindWxReq extends Put<JSONObject> implements BaseJsonLoader.OnOutputListener<JSONObject> {
    public final static int REQUEST_CODE = 20;

    private String code;

    public BindWxReq(String code, OnFailSessionObserver2 onFailObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super JSONObject> onParseObserver) {
        super(REQUEST_CODE, onFailObserver, onLoadObserver, onParseObserver);
        // onOutput runs only because of this registration; without it the avatar and nickname
        // would not be saved locally.
        addOutputListener(this);
        this.code = code;
    }

    @Override
    protected String getPath() {
        return "/user/account/wx";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        return jsonObject.toString();
    }

    @Override
    public void onOutput(String url, com.fenbevia.jsq.bean.Result<JSONObject> result, CacheType cacheType) {
        // Only a 200 event code with a non-null body updates the stored profile; any other outcome
        // leaves the profile untouched.
        if (result.getEvenCode() != HttpURLConnection.HTTP_OK) {
            return;
        }
        JSONObject jsonObject = result.getBody();
        if (jsonObject == null) {
            return;
        }
        // The profile store is keyed by the user token current when the result arrives. A missing
        // field is written as an empty string, which overwrites any earlier avatar or nickname.
        final UserInfoCfg userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        userInfoCfg.setAvatar(jsonObject.optString("icon", ""));
        userInfoCfg.setWxNickName(jsonObject.optString("wxNickName", ""));
    }

    @Override
    protected JSONObject parseObject(JSONObject jsonBody) throws JSONException {
        return jsonBody;
    }
}
