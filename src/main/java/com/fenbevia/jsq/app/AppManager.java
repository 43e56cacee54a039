/*
 * Application singleton that lazily caches device, build and channel values on first use and owns
 * one shared UserInfoAgent built from the uid in UserCfg. ConfigApp.onCreate runs all library
 * setup first; then onCreate here publishes the static instance and records the main thread. The
 * lazy getters are not synchronized, so two threads may both fetch a value. Only the user agent is
 * guarded, and resetUserInfoAgent makes the next access rebuild it.
 */
package com.fenbevia.jsq.app;

import android.os.Build;
import android.os.Looper;
import android.util.TypedValue;

import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.preference.UserInfoAgent;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.MetaUtil;

import java.util.Locale;

/**
 * Application class. instance is set only after ConfigApp.onCreate returns, so getInstance()
 * yields null to anything that runs synchronously inside that call.
 */
public final class AppManager extends ConfigApp {
    private static AppManager instance;

    private Thread mainThread;

    private String channel;
    private String macAddress;
    private String imei;
    private int versionCode;
    private String versionName;

    private String systemInfo;

    private float density = 0f;

    private UserInfoAgent userInfoAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainThread = Looper.getMainLooper().getThread();
    }

    public static AppManager getInstance() {
        return instance;
    }

    public String getSystemInfo() {
        if (systemInfo == null) {
            // Locale.US keeps the SDK number in ASCII digits, so API 30 on model "X1" gives
            // "30|X1".
            systemInfo = String.format(Locale.US, "%1$d|%2$s", Build.VERSION.SDK_INT, Build.MODEL);
        }
        return systemInfo;
    }

    public float getDensity() {
        // Applying one dip to the display metrics yields the scale factor, for example 2.75 on
        // such a screen. The zero start value and the <= 0 test mean the factor is computed on the
        // first call.
        if (density <= 0) {
            density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        }
        return density;
    }

    public int dpToPx(int dp){
        // Zero and negative dp give 0. The cast truncates, so 3 dp at density 1.5 is 4.5, returned
        // as 4.
        if(dp < 1){
            return 0;
        }
        return (int) (getDensity() * dp);
    }

    public String getChannel() {
        if (channel == null) {
            // ConfigApp passes this same meta-data key to AppLog as its second InitConfig
            // argument. A null result is fetched again on the next call.
            channel = MetaUtil.getMetaString(this, "UMENG_CHANNEL");
        }
        return channel;
    }

    /**
     * Caches the AppUtil.getImei result in imei. A null result is fetched again on every
     * call.
     */
    public String getImei() {
        if (imei == null) {
            imei = AppUtil.getImei(this);
        }
        return imei;
    }

    public String getMacAddress() {
        if (macAddress == null) {
            macAddress = AppUtil.getMacAddress2(this);
        }
        return macAddress;
    }

    public synchronized UserInfoAgent getUserInfoAgent(){
        // The agent is built once from the uid then stored in UserCfg, so later uid changes are
        // seen only after resetUserInfoAgent.
        if (userInfoAgent == null) {
            userInfoAgent = new UserInfoAgent(new UserCfg(this).getUid());
        }
        return userInfoAgent;
    }

    /**
     * Same as getUserInfoAgent().
     */
    public UserInfoAgent getUserInfo() {
        return getUserInfoAgent();
    }

    /**
     * Same as getUserInfoAgent(): the in-memory state of the signed-in user.
     */
    public UserInfoAgent getUserState() {
        return getUserInfoAgent();
    }

    public String getToken(){
        return getUserInfoAgent().getToken();
    }

    /**
     * Returns the agent's uid, not getToken(). ConfigApp's push handler keys its AmountCfg by this
     * value.
     */
    public String getUserToken(){
        return getUserInfoAgent().getUid();
    }

    /**
     * Same as getUserToken(): the uid that names the per-user preference files.
     */
    public String getUid(){
        return getUserInfoAgent().getUid();
    }

    public AppCfg getConfig() {
        // A new AppCfg is made on every call; nothing is cached here.
        return new AppCfg(this);
    }

    public int getVersionCode(){
        if (versionCode <= 0) {
            versionCode = AppUtil.getVersionCode(this);
        }
        return versionCode;
    }

    public String getVersionName(){
        if (versionName == null) {
            versionName = AppUtil.getVersionName(this);
        }
        return versionName;
    }

    public synchronized void resetUserInfoAgent() {
        userInfoAgent = null;
    }

    public boolean isMainThread(Thread thread){
        // The field is filled here if this runs before onCreate. Threads are compared by
        // reference.
        if (mainThread == null) {
            mainThread = Looper.getMainLooper().getThread();
        }
        return thread == mainThread;
    }
}
