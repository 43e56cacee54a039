// Stand-in for the Aliyun one-tap phone sign-in SDK's PhoneNumberAuthHelper (not served by the
// registry). Nothing talks to a carrier: one-tap is available when a SIM card is ready, and a token
// request hands the listener, from a worker thread, a success TokenRet (code "600000") with a token
// made on the device. The stand-in shows no sign-in page of its own, so it keeps the page's look,
// added views and click listener, and the page calls are no-ops.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PhoneNumberAuthHelper {
    /** The code of a token handed over; callers treat "600001" (page shown) as no token yet. */
    private static final String SUCCESS = "600000";

    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private TokenResultListener listener;
    private String authSDKInfo;
    private boolean loggerEnabled;
    private AuthUIConfig authUIConfig;
    private AuthUIControlClickListener uiClickListener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new HashMap<>();

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One helper serves the app; each call sets the listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.listener = listener;
        return instance;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setLoggerEnable(boolean enabled) {
        loggerEnabled = enabled;
    }

    public boolean checkEnvAvailable() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** No carrier is asked, so the timeout never runs out. */
    public void getLoginToken(Context context, int timeoutMillis) {
        final TokenResultListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TokenRet ret = new TokenRet();
                ret.setCode(SUCCESS);
                ret.setToken(UUID.randomUUID().toString());
                target.onTokenSuccess(JSON.toJSONString(ret));
            }
        }).start();
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        viewConfigs.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
