/*
 * Asks whether an account is already registered by GET. The account goes in the path, a
 * double-hashed and salted signature goes in the query, and the "status" flag of the reply is
 * read. The class carries no @RequireLogin.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.yatemodule.util.EncryptTool;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否已经注册
 *
 */

public class RegStatusReq extends Get<Boolean> {

    public static final int REQUEST_TYPE = 10;

    private String account;

    public RegStatusReq(String account, OnFailSessionObserver2 onFailSession, OnLoadObserver2 onLoad, OnParseObserver2<? super Boolean> observer) {
        super(REQUEST_TYPE, onFailSession, onLoad, observer);
        this.account = account;
    }

    @Override
    protected String getPath() {
        // The account is inserted without URL encoding here, so its characters appear in the path
        // exactly as given.
        return String.format(Locale.CHINA, "/user/reg-status/%s", account);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The signature is computed from the same account string as the path, so both must use
        // identical text; the salt itself is never sent, only folded into the hash.
        List<NameValueParams> params = super.createParams();
        // 签名：账号摘要拼接盐值后再次摘要
        params.add(new NameValueParams("sign",MD5.encode(MD5.encode(account)+ EncryptTool.getSignSalt())));
        return params;
    }

    @Override
    protected Boolean parseObject(JSONObject jsonObject) throws JSONException {
        // A missing status, or one that is neither a boolean nor the text true or false, reads as
        // false, so such a reply counts as not registered.
        return jsonObject.optBoolean("status",false);
    }
}
