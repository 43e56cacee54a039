/*
 * Reuses LoginVsCodeValidateReq with the same code and mobile arguments, makes its addLoginTask
 * hook a no-op and listens to its own output. Whenever a reply carries a Login body, the token
 * from that Login is saved into UserCfg.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.request.BaseJsonLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

/**
 * 验证验证码是否正确 自动注册
 *
 */

public class RegisterCodeValidateReq extends LoginVsCodeValidateReq implements BaseJsonLoader.OnOutputListener<Login>{
    public RegisterCodeValidateReq(String code, String mobile, OnFailSessionObserver2 onFailSession, OnLoadObserver2 onLoad, OnParseObserver2<? super Login> observer) {
        super(code, mobile, onFailSession, onLoad, observer);
        // Registers itself only after the superclass constructor has finished, so its onOutput is
        // added alongside any listeners attached there.
        addOutputListener(this);
    }

    @Override
    protected void addLoginTask() {
    }

    @Override
    public void onOutput(String s, com.fenbevia.jsq.bean.Result<Login> result, CacheType cacheType) {
        Login login = result.getBody();
        // Returns early when the result has no body, leaving the stored token unchanged.
        if (login == null) return;
        UserCfg userCfg = new UserCfg(AppManager.getInstance());
        // Only the token is persisted; other Login fields are not saved here.
        userCfg.setToken(login.getToken());

    }
}
