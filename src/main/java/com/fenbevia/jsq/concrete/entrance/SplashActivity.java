/*
 * Shows the splash screen and then routes the user to login, basic info or the main screen.
 * initContent starts two cache cleanup threads, requests the phone-state permission and posts run
 * after a delay. On first launch with a network, it also sends a one-time activation report for
 * certain channels. run reads the saved uid, token and register status, starts the matching screen
 * and always finishes.
 */
package com.fenbevia.jsq.concrete.entrance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.request.AdvertisingActivereq;
import com.fenbevia.jsq.concrete.base.task.DetectPicCleanupTask;
import com.fenbevia.jsq.concrete.base.task.SharePicCleanupTask;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivityNew;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.MetaUtil;
import com.fenbevia.jsq.util.NetworkUtil;

@PageCodeProvider(getPageCode = "start")
public class SplashActivity extends BaseFragmentActivity implements Runnable, OnParseObserver2<Void> {
    /**
     * Posts run on the thread that created the activity, and onDestroy removes any pending post so
     * routing does not start after the screen is gone.
     */
    private final Handler handler = new Handler();

    /**
     * Request code 150 must match the code passed to requirePermissions below.
     */
    @PermissionAnnotation(requestCode = 150)
    public void requestPhoneStateThenRoute() throws PermissionMissingException {
        // If this call throws, the lines below do not run and no route is posted from here.
        requirePermissions(150,
                        new String[]{"android.permission.READ_PHONE_STATE"});
        if (LogUtil.debugEnabled) {
            String ssID = AppLog.getSsid();
            String did = AppLog.getDid();
            String iid = AppLog.getIid();
            LogUtil.log("RangersAppLog", "SsID: " + ssID);
            LogUtil.log("RangersAppLog", "DID: " + did);
            LogUtil.log("RangersAppLog", "IID: " + iid);
        }
        // The 1500 ms delay keeps the splash visible before run routes.
        handler.postDelayed(this, 1500);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        // A denied permission still leads to routing after the same delay, so the splash does not
        // stay on screen waiting.
        handler.postDelayed(this, 1500);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void run() {
        // A delayed post can arrive after the activity has begun finishing, so routing is skipped
        // in that case.
        if (isFinishing())
            return;

        logOpCode("start");

        UserCfg userCfg = new UserCfg(this);
        // A missing uid or token means there is no saved login.
        if (TextUtils.isEmpty(userCfg.getUid()) || TextUtils.isEmpty(userCfg.getToken())) {
            startActivity(new Intent(this, LoginActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), userCfg.getUid());
            int status = userInfoCfg.getRegisterStatus();
            // Status 0 and unknown values lead to login before the splash finishes.
            switch (status) {
                case 0:
                    startActivity(new Intent(this, LoginActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;

                // Statuses 1 and 3 go to the main screen only when basic info is complete, and
                // otherwise to the basic info form. Both cases carry the same two extras.
                case 1:
                case 3:
                    startActivity(new Intent(this, userInfoCfg.isBasicInfoComplete() ? VipMainActivity.class : BasicInfoActivity.class)
                            .putExtra("isNeed","isNeed").putExtra("login","login"));
                    break;

                case 2:
                    startActivity(new Intent(this,VipMainActivity.class)
                            .putExtra("isNeed","isNeed"));
                    break;

                default:
                    startActivity(new Intent(this, LoginActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    break;
            }
        }
        // Every branch reaches this line, so the splash leaves the back stack once it has routed.
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // When the task was only brought back to the front, this instance finishes without
        // cleanup, permission request or routing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // Directories are created before the cleanup threads try to list them.
        JSQUtil.createAppDirectories();

        // Each cleanup runs on its own thread so file deletion does not block the UI. Detect
        // images are trimmed from 20 entries and share files from 5.
        new Thread(new DetectPicCleanupTask(20)).start();
        new Thread(new SharePicCleanupTask(5)).start();
        setContentView(R.layout.splash_layout_3);
        try {
            requestPhoneStateThenRoute();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
        if (NetworkUtil.isNetworkAvailable(AppManager.getInstance())) {
            SharedPreferences preferences  = getSharedPreferences("WeiBoActiveReq",MODE_PRIVATE);
            // The flag defaults to true and is cleared after the first pass, even when no channel
            // matched, so the reports run at most once per install while the network is up.
            boolean once_open = preferences.getBoolean("WeiBoActiveReq_once_open",true);
            if (once_open) {
                // The first report needs an exact channel value and the second only a substring,
                // so a channel equal to "adsina" never triggers both.
                if (MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL").equals("adsina")) {
                    //微博激活事件上报
                    new AdvertisingActivereq(AdvertisingActivereq.EvenType.EVEN_ACTIVATION.getValue(), AdvertisingActivereq.Channel.CHANNEL_SINA.getValue(),this).executeTask();
                }
                if (MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL").contains("adjuliang")) {
                    //巨量引擎激活事件上报
                    new AdvertisingActivereq(AdvertisingActivereq.EvenType.EVEN_ACTIVATION.getValue(), AdvertisingActivereq.Channel.CHANNEL_OCEAN_ENGINE.getValue(),this).executeTask();
                }
                preferences.edit().putBoolean("WeiBoActiveReq_once_open",false).apply();
            }
        }
    }

    /**
     * Back is ignored so the splash cannot be left before it routes.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The activation request results are not used.
     */
    @Override
    public void onParsed(Void data, int tag, MultiLoader<?> receiver) {

    }
}
