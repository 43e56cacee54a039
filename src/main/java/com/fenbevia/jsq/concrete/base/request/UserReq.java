/*
 * Fetches the current user's profile with a GET to /user at API version v2, and parses it into a
 * User. The class is annotated for cache loading. It registers itself as an output listener. On an
 * HTTP 200 result with a body, onOutput copies the profile into the per-user UserInfoCfg and the
 * expected weight into the user info agent. Callers create it only through the one-argument
 * constructor.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class UserReq extends Get<User> {
    /**
     * Hex 0x0e, which is 14, the request code.
     */
    public static final int requestCode = 0x0e;

    public UserReq(OnParseObserver2<? super User> onParseObserver) {
        this(null, null, onParseObserver);
    }

    /**
     * Private, so outside code cannot supply fail-session or load observers.
     */
    private UserReq(OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super User> parseObserver) {
        super(requestCode, onFailSessionObserver, loadObserver, parseObserver);
        // This registration is what makes onOutput run and sync the profile to local storage.
        addOutputListener(this);
    }

    @Override
    protected User parseObject(JSONObject json) throws JSONException {
        return new User(json);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/user";
    }

    @Override
    public void onOutput(String url, com.fenbevia.jsq.bean.Result<User> outData, CacheType cacheType) {
        // cacheType is not checked, so a cached result with status 200 is written just like a
        // fresh one.
        if (outData.getEvenCode() != HttpURLConnection.HTTP_OK) return;
        User user = outData.getBody();
        // A 200 reply without a parsed body writes nothing.
        if (user == null) return;
        UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        // Text fields map null to an empty string; birthday, plan type, the advice percentages and
        // the loss and current weights are passed through unchanged.
        cfg.setGender(user.getGender() == null ? "" : user.getGender());
        cfg.setHeight(user.getHeight() == null ? "" : user.getHeight());
        cfg.setCurrentWeight(user.getCurrentWeight() == null ? "" : user.getCurrentWeight());
        cfg.setBirthday(user.getBirthday());
        cfg.setAvatar(user.getIcon() == null ? "" : user.getIcon());
        cfg.setName(user.getName() == null ? "" : user.getName());
        cfg.setPhone(user.getMobile() == null ? "" : user.getMobile());
        cfg.setWxNickName(user.getWxNickName() == null ? "" : user.getWxNickName());
        cfg.setPlanType(user.getPlanType());
        cfg.setCarbAdvicePct(user.getCarbAdvicePct());
        cfg.setProteinAdvicePct(user.getProteinAdvicePct());
        cfg.setFatAdvicePct(user.getFatAdvicePct());
        cfg.setLossWeight(user.getLossWeight());
        cfg.setNowWeight(user.getNowWeight());
        // Expected weight is stored through the user info agent instead of the config object, with
        // null mapped to an empty string.
        AppManager.getInstance().getUserInfoAgent().setExpectWeight(
                user.getExpectWeight() == null ? "" : user.getExpectWeight()
        );
    }
}
