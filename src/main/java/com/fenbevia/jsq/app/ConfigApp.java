/*
 * Application base that sets up analytics, push, sharing, shopping, web view and time-zone
 * libraries once per process at app start. onCreate first reads DEBUG_MODEL from manifest
 * meta-data and derives LogUtil.debugEnabled. The init methods then read that flag to switch
 * library logging, so those first two steps must stay ahead of them. Keys, ids and secrets for
 * each library come from manifest meta-data through MetaUtil. The push handler built in initPush
 * turns notification extras into per-user counter updates, local broadcasts, a VIP request and a
 * toast.
 */
package com.fenbevia.jsq.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.web.library.groups.webviewsdk.core.WebViewSdk;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.MetaUtil;
import com.fenbevia.jsq.util.PushUtil;

import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class ConfigApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // A missing key gives the default 3, which keeps debug logging off; any other value, such
        // as 1, turns it on.
        Constant.debugModel = MetaUtil.getMetaInt(this, "DEBUG_MODEL", 3);
        LogUtil.debugEnabled = Constant.debugModel != 3;
        logSdkInt();
        // Loads the ThreeTen time-zone data before any later init step can use the backport's
        // date-time types.
        AndroidThreeTen.init(this);
        initTCAgent();
        initPush();
        initSocialShare();
        initWebViewSdk();
        initAlibcTrade();
        initRangersAppLog();
    }

    private void logSdkInt() {
        int i = Build.VERSION.SDK_INT;
    }

    private void initAlibcTrade() {
        // Initialisation is asynchronous, so onCreate returns before the result arrives. A failure
        // only logs the code and message and shows a short toast through the application context.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override public void onSuccess() { }
            @Override public void onFailure(int code, String msg) {
                LogUtil.log("eCode: " + code + " eMessage: " + msg);
                Toast.makeText(ConfigApp.this, "初始化失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRangersAppLog() {
        // A missing RANGERS_APP_ID yields 0, sent as "0". The channel from UMENG_CHANNEL is the
        // second InitConfig argument.
        int appId = MetaUtil.getMetaInt(this, "RANGERS_APP_ID", 0);
        String token = MetaUtil.getMetaString(this, "UMENG_CHANNEL");
        InitConfig config = new InitConfig(String.valueOf(appId), token);
        config.c(0);
        // The logger that forwards to Log.d is attached only when debug logging is on. Every
        // setting is made on config before AppLog.init receives it.
        if (LogUtil.debugEnabled) {
            config.a(new ILogger() {
                @Override public void log(String msg, Throwable e) {
                    Log.d("RangersAppLog", msg, e);
                }
            });
        }
        config.g(true);
        config.a(false);
        config.d(true);
        AppLog.init(this, config);
    }

    private void initSocialShare() {
        UMShareAPI.get(this);
        PlatformConfig.setWeixin(
            MetaUtil.getMetaString(this, "WE_CHAT_APP_ID"),
            MetaUtil.getMetaString(this, "WE_CHAT_APP_SECRET"));
        // The Weibo id is read as an int and turned into text, so a missing key becomes "0". The
        // secret and the third value are read as strings.
        PlatformConfig.setSinaWeibo(
            String.valueOf(MetaUtil.getMetaInt(this, "SINA_WB_APP_ID", 0)),
            MetaUtil.getMetaString(this, "SINA_WB_APP_SECRET"),
            MetaUtil.getMetaString(this, "SINA_WB_APP_OAUTH"));
    }

    private void initTCAgent() {
        // LOG_ON is set before init, so the flag is already in place when TCAgent starts. Uncaught
        // exceptions are then reported as well.
        TCAgent.LOG_ON = LogUtil.debugEnabled;
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
    }

    private void initPush() {
        // The log flag is set before UMConfigure.init. The message handler is attached to the
        // PushAgent right after PushUtil registration.
        UMConfigure.setLogEnabled(LogUtil.debugEnabled);
        String appKey = MetaUtil.getMetaString(this, "UMENG_MESSAGE_KEY");
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, appKey);
        final PushAgent instance = PushAgent.getInstance(this);
        PushUtil.registerPush(this);
        instance.setMessageHandler(new UmengMessageHandler() {
            @Override public void dealWithCustomMessage(Context context, UMessage uMessage) {
                // A null custom payload is logged as an empty string.
                String msg = uMessage.custom;
                if(null == msg) msg = "";
                LogUtil.log("umeng_custom_msg : ", msg);
            }

            @Override public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // super runs first, so the notification is still handled the default way. The
                // extras then pick any extra work.
                super.dealWithNotificationMessage(context, uMessage);
                Map<String, String> ext = uMessage.extra;
                if (null != ext) {
                    String nextAction = ext.get("next_action");
                    // A missing next_action becomes "" because switching on a null String throws
                    // NullPointerException. Both "" and unknown values match no case.
                    if (null == nextAction) nextAction = "";
                    switch (nextAction) {
                        case "weeklySummary": {
                            // Each of the three cases raises the weekly-summary count in the
                            // current uid's AmountCfg and sends the local "weeklySummary"
                            // broadcast.
                            AmountCfg cfg = new AmountCfg(ConfigApp.this, AppManager.getInstance().getUserToken());
                            cfg.incrementWeeklySummaryCount();
                            LocalBroadcastManager.getInstance(ConfigApp.this).sendBroadcast(new Intent("weeklySummary"));
                            break;
                        }
                        case "buyVip": {
                            AmountCfg cfg = new AmountCfg(ConfigApp.this, AppManager.getInstance().getUserToken());
                            cfg.incrementWeeklySummaryCount();
                            LocalBroadcastManager.getInstance(ConfigApp.this).sendBroadcast(new Intent("weeklySummary"));
                            LocalBroadcastManager.getInstance(ConfigApp.this).sendBroadcast(new Intent("buyVip"));
                            // VipReq runs on its own new thread, so the handler does not wait for
                            // it. An absent orderNo is sent as "" in the final_vip_payed
                            // broadcast.
                            new Thread(new VipReq()).start();
                            String no = ext.get("orderNo");
                            if (no == null) no = "";
                            LocalBroadcastManager.getInstance(ConfigApp.this).sendBroadcast(
                                    new Intent("final_vip_payed").putExtra("orderNo", no));
                            // Posting to the main looper shows the toast on the main thread,
                            // whatever thread this callback runs on.
                            new Handler(ConfigApp.this.getMainLooper()).post(new Runnable() {
                                @Override public void run() {
                                    Toast.makeText(context, context.getString(R.string.vip_hint4),
                                        Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        }
                        case "buyDietician": {
                            AmountCfg cfg = new AmountCfg(ConfigApp.this, AppManager.getInstance().getUserToken());
                            cfg.incrementWeeklySummaryCount();
                            LocalBroadcastManager.getInstance(ConfigApp.this).sendBroadcast(new Intent("weeklySummary"));
                            // This case takes the same steps as buyVip, but without the buyVip
                            // broadcast and VipReq, and it sends the final_dietician_payed action
                            // instead.
                            String no = ext.get("orderNo");
                            if (no == null) no = "";
                            LocalBroadcastManager.getInstance(ConfigApp.this).sendBroadcast(
                                new Intent("final_dietician_payed").putExtra("orderNo", no));
                            new Handler(ConfigApp.this.getMainLooper()).post(new Runnable() {
                                @Override public void run() {
                                    Toast.makeText(context, context.getString(R.string.vip_hint4),
                                        Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        }
                    }
                }
            }
        });

        // Xiaomi's long numeric id and key are written as strings ("\ " before the digits in the
        // manifest), as a float would lose digits.
        MiPushRegistar.register(this,
            MetaUtil.getMetaString(this, "XIAO_MI_APP_ID"),
            MetaUtil.getMetaString(this, "XIAO_MI_APP_KEY")
        );
        HuaWeiRegister.register(this);
        // Meizu's id is read as an int, so a missing key is sent as "0". Huawei and Vivo take only
        // the context here.
        MeizuRegister.register(this,
            String.valueOf(MetaUtil.getMetaInt(this, "MEIZU_APP_ID", 0)),
            MetaUtil.getMetaString(this, "MEIZU_APP_KEY"));
        OppoRegister.register(this,
            MetaUtil.getMetaString(this, "OPPO_APP_KEY"),
            MetaUtil.getMetaString(this, "OPPO_APP_SECRET"));
        VivoRegister.register(this);
    }

    private void initWebViewSdk() {
        // The SDK is given a bare host name, without a scheme.
        WebViewSdk.getInstance().init("wmsdk.n.wellatra.com");
    }
}
