/*
 * Handles a parsed login response by copying its token, uuid, VIP flag and calorie advice into
 * several stores. These are the shared user preferences, a per-user preference file keyed by uuid,
 * the app-wide user info agent and the VIP config. A response without a body is ignored and leaves
 * every store unchanged.
 */
package com.fenbevia.jsq.concrete.base.task;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.Result;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.preference.UserInfoAgent;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.BaseJsonLoader;

public class LoginTask implements BaseJsonLoader.OnOutputListener<Login> {

    @Override
    public void onOutput(String requestTag, Result<Login> result, CacheType type) {
        Login login = result.getBody();
        if (login == null) return;

        AppManager context = AppManager.getInstance();
        UserCfg userCfg = new UserCfg(context);
        userCfg.setToken(login.getToken());
        userCfg.setUid(login.getUuid());

        UserInfoCfg userInfoCfg = new UserInfoCfg(context, login.getUuid());
        userInfoCfg.saveLogin(login);

        UserInfoAgent agent = context.getUserInfoAgent();
        agent.setUid(login.getUuid());
        agent.setToken(login.getToken());
        agent.setLoginFlag(login.isVip());
        agent.setCaloriesAdvice(login.getCaloriesAdvice());

        // The VIP store is keyed by the token that the app manager reports at this point, which is
        // read after the writes above have run.
        VipCfg vipCfg = new VipCfg(context, context.getUserToken());
        vipCfg.saveVip(login.getVip());
    }
}
