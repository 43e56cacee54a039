/*
 * Reports an activation or registration event to the advertising endpoint, together with device
 * identifiers hashed with MD5. The constructor picks how the IMEI and Android ID are hashed based
 * on the channel value. buildParams later adds the OS, version code, channel, event type and a
 * timestamp in seconds, and any reply is dropped as null.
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

public class AdvertisingActivereq extends Post<Void> {
    public static final int requestCode = 630;

    private final int eventType;

    /**
     * Channel values are what callers pass as the int channel. Only CHANNEL_SINA has its own
     * hashing branch; every other int, including CHANNEL_OCEAN_ENGINE, takes the else branch.
     */
    public enum Channel {
        CHANNEL_SINA(1),
        CHANNEL_OCEAN_ENGINE(2);

        int value;

        Channel(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }

    //事件规则，0激活，1注册
    public enum EvenType {
        EVEN_ACTIVATION(0),
        EVEN_REGISTER(1);

        int value;

        EvenType(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }

    private int channel;

    /**
     * Starts as an empty string, so if hashing fails the imei key is still sent, with an empty
     * value.
     */
    private String imei = "";

    /**
     * Stays null when hashing fails in the else branch, and org.json then leaves the androidid key
     * out.
     */
    private String androidId;

    public AdvertisingActivereq(int eventType, int channel, OnParseObserver2<? super Void> observer) {
        super(requestCode, null, null, observer);
        this.eventType = eventType;
        this.channel = channel;

        // For CHANNEL_SINA the IMEI is lowercased before hashing and the Android ID goes through
        // getAndroidIdMd5. In the else branch both raw values go through md5 inside one try block,
        // so a failure on the IMEI also skips the Android ID.
        if (channel == Channel.CHANNEL_SINA.getValue()){
            try {
                imei = GetAndroidUniqueMark.md5(AppUtil.getImeiForApp().toLowerCase());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            androidId = GetAndroidUniqueMark.getAndroidIdMd5(AppManager.getInstance());
        }else {
            try {
                imei = GetAndroidUniqueMark.md5(AppUtil.getImeiForApp());
                androidId = GetAndroidUniqueMark.md5(GetAndroidUniqueMark.getAndroidId(AppManager.getInstance()));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("os", "1");
        jsonObject.put("v", String.valueOf(AppManager.getInstance().getVersionCode()));
        jsonObject.put("ch", channel);
        // Milliseconds are divided down to whole seconds; for example, 12345678 becomes 12345.
        long timeStamp = new Date().getTime();
        // seconds
        jsonObject.put("active_time", timeStamp / 1000);
        // oaid and ua are always sent as empty strings.
        jsonObject.put("oaid", "");
        jsonObject.put("event_type", eventType);
        jsonObject.put("ua", "");
        jsonObject.put("imei", imei);
        jsonObject.put("androidid", androidId);

        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {

        return null;
    }

    @Override
    protected String getPath() {
        return "/advertising/active";
    }
}
