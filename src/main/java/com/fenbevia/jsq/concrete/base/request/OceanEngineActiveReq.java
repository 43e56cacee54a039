/*
 * Posts an activation or registration event to "/ocean-engine/active" as a JSON body. The
 * constructor hashes the IMEI and the Android id once with md5 and keeps the results. buildParams
 * reads those fields together with the app version code and the current time each time it builds
 * the body. No value is parsed from the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.GetAndroidUniqueMark;

import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class OceanEngineActiveReq extends Post<Void>{

    /**
     * Event kinds with numeric codes: activation is 0 and registration is 1.
     */
    public enum EvenType{
        EVEN_ACTIVATION(0),     // 激活
        EVEN_REGISTER(1)        // 注册
        ;

        int code;

        EvenType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static final int requestCode = 631;
    private String imei = "";
    private String androidId;
    /**
     * The raw int is sent as its string form under "event_type".
     */
    private final int eventType;

    public OceanEngineActiveReq(int eventType, OnParseObserver2<? super Void> onParseObserver2) {
        super(requestCode, null, null, onParseObserver2);
        this.eventType = eventType;
        // If hashing throws, the stack trace is printed and imei keeps its empty-string default.
        try {
            imei = GetAndroidUniqueMark.md5(AppUtil.getImeiForApp());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // If this hashing throws, androidId stays null because the field has no initial value.
        try {
            androidId = GetAndroidUniqueMark.md5(GetAndroidUniqueMark.getAndroidId(AppManager.getInstance()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("os", "1");
        object.put("v", String.valueOf(AppManager.getInstance().getVersionCode()));
        // Milliseconds are divided by 1000 with integer division, so 1234999 ms becomes 1234
        // seconds.
        object.put("active_time", new Date().getTime() / 1000);
        object.put("oaid", "");
        object.put("event_type", String.valueOf(eventType));
        object.put("ua", "");
        object.put("imei", imei);
        object.put("androidid", androidId);
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject object) throws JSONException {
        // Always returns null, whatever the response contains.
        return null;
    }

    @Override
    protected String getPath() {
        return "/ocean-engine/active";
    }
}
