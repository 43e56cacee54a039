/*
 * Sends a logged-in PUT to "/user/account/mobile" on API version v2 with the mobile number and
 * code as JSON. It then updates the stored registration status of the current user. The request
 * registers itself as its own output listener when it is built, so the status update runs every
 * time the loader calls onOutput.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.Result;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.BaseJsonLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ForceBindPhoneReq extends Put<Void> implements BaseJsonLoader.OnOutputListener<Void> {

    public static final int requestType = 0x40D;

    private String mobile;
    private String code;

    public ForceBindPhoneReq(String mobile,
                             String code,
                             OnFailSessionObserver2 failObserver,
                             OnLoadObserver2 loadObserver,
                             OnParseObserver2<? super Void> parseObserver) {
        super(requestType, failObserver, loadObserver, parseObserver);
        // Registering here, before the fields are set, is harmless because onOutput reads no
        // fields of this request.
        addOutputListener(this);

        this.mobile = mobile;
        this.code = code;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // The body holds exactly two keys; with org.json, a null mobile or code leaves that key
        // out.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("mobile", mobile);
        jsonObj.put("code", code);
        return jsonObj.toString();
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    protected Void parseObject(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    public void onOutput(String data, Result<Void> result, CacheType type) {
        // The settings are opened for the token AppManager currently holds, so the status change
        // applies to whichever user is logged in when the output arrives.
        UserInfoCfg userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());

        // Only a status of 2 changes, and it becomes 3. A status of 1 and any other value are left
        // as they are.
        switch (userInfoCfg.getRegisterStatus()) {
            case 1:
                break;

            case 2:
                userInfoCfg.setRegisterStatus(3);
                break;
        }
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/user/account/mobile";
    }
}
