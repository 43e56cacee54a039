/*
 * Reports an action to /weibo/active as a POST whose body is a JSON object of device identifiers
 * and action details. The constructor computes the hashed IMEI and Android ID once, so every call
 * to buildParams reuses them. active_time is taken fresh on each build.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.GetAndroidUniqueMark;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST to /weibo/active with no failure or load observer. parseObject discards the response body.
 */
@RequireLogin
@Deprecated
public class WeiBoActiveReq extends Post<Void> {

    public static final int REQUEST_CODE = 630;

    private final String androidIdMd5;


    private final String actionType;


    private final int price;

    /**
     * Stays empty if MD5 is unavailable and the hashing throws, so the body then carries an empty
     * imei_md5.
     */
    private String imeiMd5 = "";

    public WeiBoActiveReq(String actionType, OnParseObserver2<? super Void> ob) {
        // price defaults to 0 when the caller gives none.
        this(actionType, 0, ob);
    }

    public WeiBoActiveReq(String actionType, int price, OnParseObserver2<? super Void> ob) {
        super(REQUEST_CODE, null, null, ob);
        this.actionType = actionType;
        this.price = price;

        try {
            // The IMEI is lower-cased before hashing, so letter case in the raw value does not
            // change the digest.
            imeiMd5 = GetAndroidUniqueMark.md5(AppUtil.getImeiForApp().toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        this.androidIdMd5 = GetAndroidUniqueMark.getAndroidIdMd5(AppManager.getInstance());
    }


    @Override
    protected String getPath() {
        return "/weibo/active";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os", "1");
        // Epoch seconds come from integer division of milliseconds by 1000, so 1700000000123 ms
        // becomes 1700000000.
        json.put("active_time", new Date().getTime() / 1000);
        json.put("oaid", "");
        json.put("action_type", actionType);
        json.put("price", price);
        json.put("company", "");
        json.put("idfa", "");
        json.put("ua", "");
        json.put("imei_md5", imeiMd5);
        json.put("androidid_md5", androidIdMd5);
        return json.toString();
    }

    @Override
    protected Void parseObject(JSONObject j) throws JSONException {
        return null;
    }
}
