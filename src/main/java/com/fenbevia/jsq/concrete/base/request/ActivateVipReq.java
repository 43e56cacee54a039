/*
 * POSTs a redeem code to "/vip" and parses the response into an ActivateResult. The request
 * registers itself as an output listener. When a result carries a non-empty token, it writes that
 * token to UserCfg, to the UserInfoCfg chosen by the manager's current user token, and to the user
 * info agent. The CODE_ constants name result codes for callers to compare against.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.Result;
import com.fenbevia.jsq.concrete.base.bean.ActivateResult;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.BaseJsonLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ActivateVipReq extends Post<ActivateResult> implements BaseJsonLoader.OnOutputListener<ActivateResult> {

    public static final int REQUEST_ID = 18;

    public static final int CODE_SUCCESS = 0;
    /**
     * 0 means success; the other three codes are the invalid, already-used and expired outcomes.
     */
    public static final int CODE_INVALID = 20008;
    public static final int CODE_USED = 20010;
    public static final int CODE_EXPIRED = 20011;

    private String code;

    public ActivateVipReq(String code,
                          OnFailSessionObserver2 failObserver,
                          OnLoadObserver2 loadObserver,
                          OnParseObserver2<? super ActivateResult> parseObserver) {
        super(REQUEST_ID, failObserver, loadObserver, parseObserver);
        // Because the request listens to its own output, the token is stored whatever observers
        // the caller passed in.
        this.addOutputListener(this);
        this.code = code;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        // The body is a single field, for example {"code":"ABC123"}.
        json.put("code", code);
        return json.toString();
    }

    @Override
    protected ActivateResult parseObject(JSONObject json) throws JSONException {
        return new ActivateResult(json);
    }

    @Override
    public void onOutput(String key, Result<ActivateResult> result, CacheType cacheType) {
        ActivateResult body = result.getBody();

        // A missing body or an empty token leaves every stored token unchanged.
        if (body == null) {
            return;
        }

        if (TextUtils.isEmpty(body.getToken())) {
            return;
        }

        AppManager manager = AppManager.getInstance();
        new UserCfg(manager).setToken(body.getToken());
        // Picks the per-user store by manager.getUserToken(), read after the UserCfg write above.
        new UserInfoCfg(manager, manager.getUserToken()).setToken(body.getToken());
        manager.getUserInfoAgent().setToken(body.getToken());
    }

    @Override
    protected String getPath() {
        return "/vip";
    }
}
