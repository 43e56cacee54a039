/*
 * Runs the login screen: once the privacy agreement has been accepted, it checks whether one-tap
 * phone login is possible, and if so hides the fallback layout and configures and opens the
 * PhoneNumberAuthHelper page from a background thread. A token from that page is sent in a
 * validation request, and onParsed then routes to VipMainActivity or BasicInfoActivity; a failed
 * token shows the fallback layout with its WeChat and phone buttons instead. A WeChat
 * authorization code comes back as a local broadcast and is sent on in a WxLoginReq. The static
 * activeAuthListener records which instance owns the shared helper, so onDestroy clears only its
 * own settings.
 */
package com.fenbevia.jsq.concrete.entrance.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.behaviour.BehaviourManager;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.AdvertisingActivereq;
import com.fenbevia.jsq.concrete.base.request.LoginAcsValidateReq;
import com.fenbevia.jsq.concrete.base.request.WxLoginReq;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.concrete.entrance.login.mobile.UserNameEnterActivity;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.MetaUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.CustomDialog;
import com.fenbevia.jsq.widget.NoUnderlineClickSpan;

/**
 * Serves as the click listener for the fallback layout's buttons and as the parse observer for the
 * login requests it creates with itself as an argument.
 */
@PageCodeProvider(getPageCode = "login")
public class LoginActivityNew extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {
    /**
     * Obtained through PhoneNumberAuthHelper.getInstance, so every login screen works on the same
     * helper; this is why onDestroy checks ownership before clearing it.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Created anew on each initPhoneNumberAuth call; onDestroy compares its identity with
     * activeAuthListener.
     */
    private TokenResultListener tokenListener;
    /** The token listener the shared auth helper holds now; a newer login screen takes it over. */
    static TokenResultListener activeAuthListener;
    /**
     * Null whenever no dialog is showing, because dismissLoadingDialog nulls it and
     * showLoadingDialog then builds a new one.
     */
    private ProgressDialog loadingDialog;
    private boolean envAvailable;
    private String token;//取号传给SDK换取的唯一标识
    /**
     * Fallback layout holding the wx, phone and agreement views; initContent must assign it before
     * initPhoneNumberAuth runs, because both token callbacks and the environment check change its
     * visibility.
     */
    private RelativeLayout defaultLayout;
    /**
     * Rebuilt by initWechatView on every configureAuthPage call and registered with the SDK page
     * as the "wechat" custom view.
     */
    private RelativeLayout wechatView;

       /**
        * Registered in initContent and unregistered in onDestroy, so a WeChat code is acted on
        * only while this screen exists.
        */
       private BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("custom_wx_code");
            // A null code or one that is only whitespace shows a toast and sends no request.
            if (code == null || TextUtils.isEmpty(code.trim())) {
                showToast("非法的微信授权code");
            } else {
                new WxLoginReq(code, LoginActivityNew.this, LoginActivityNew.this, LoginActivityNew.this).executeTask();
            }
        }
    };

    /**
     * The status bar color: the transparent system color.
     */
    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, android.R.color.transparent);
    }

    /**
     * 初始化号码认证并拉起一键登录页
     */
    public void initPhoneNumberAuth() {
        // Both callbacks post their work to the UI thread, because they touch dialogs, layout
        // visibility and activity navigation.
        tokenListener = new TokenResultListener() {
            // 返回预取号结果
            @Override
            public void onTokenFailed(final String ret) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The SDK's own loading indicator is hidden here as well as this
                        // activity's dialog, so neither stays on screen after a failure.
                        authHelper.hideLoginLoading();
                        TokenRet tokenRet = null;
                        try {
                            // If parsing throws, tokenRet stays null and the else branch shows the
                            // fallback layout.
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the code 700000 closes the screen; any other code, and any result
                        // that does not parse, leaves the user on the fallback layout.
                        if (tokenRet != null && "700000".equals(tokenRet.getCode())) {
                            finish();
                        } else {
                            defaultLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onTokenSuccess(final String ret){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A result that does not parse, or the code 600001, returns with the
                        // loading dialog dismissed, no token stored and no request sent.
                        if (tokenRet == null || "600001".equals(tokenRet.getCode())) {
                            return;
                        }
                        token = tokenRet.getToken();
                        // The SDK page is closed before validation starts, so later navigation
                        // comes from onParsed.
                        authHelper.quitLoginPage();
                        new LoginAcsValidateReq(token, LoginActivityNew.this, LoginActivityNew.this, LoginActivityNew.this).executeTask();
                    }
                });
            }
        };
        // The listener is passed here and is registered again with setAuthListener below.
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);

        // 填入在控制台申请好的鉴权服务秘钥
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET");
        // 检测当前环境是否支持号码认证,即WiFi或者数据开关打开的前提下是否有SIM卡且支持切换到数据网络
        envAvailable = authHelper.checkEnvAvailable();
        if (envAvailable) {
            // The dialog shown here is dismissed by whichever token callback fires first.
            showLoadingDialog();
            defaultLayout.setVisibility(View.GONE);
            // configureAuthPage and getLoginToken run off the UI thread, with a 5000 ms timeout on the
            // token request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    configureAuthPage();
                    authHelper.getLoginToken(LoginActivityNew.this, 5000);
                }
            }).start();
        } else {
            defaultLayout.setVisibility(View.VISIBLE);
        }
        // Registration comes before the static record so that the instance recorded in
        // activeAuthListener is the one whose listener the helper holds; an older screen's
        // onDestroy then finds a mismatch and leaves the helper alone.
        authHelper.setAuthListener(tokenListener);
        activeAuthListener = tokenListener;
        // 日志开关,建议开发阶段打开
        authHelper.setLoggerEnable(true);
    }


    /**
     * 配置一键登录页面
     */
    private void configureAuthPage() {
        // Must come first, because the "wechat" view config below registers the wechatView this
        // call inflates.
        initWechatView();
        // Old configs are removed before new ones are added, so repeated calls from re-created
        // screens do not stack duplicate views on the SDK page.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.login_top2, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                    }
                })
                .build()
        );
        // The custom WeChat view sends an authorization request through the UMeng WeChat handler
        // and closes the SDK page; the resulting code arrives later through wxCodeReceiver.
        authHelper.addAuthRegistViewConfig("wechat", new AuthRegisterViewConfig.Builder()
                .setView(wechatView)
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        ((UMWXHandler) UMShareAPI.get(LoginActivityNew.this).getHandler(SHARE_MEDIA.WEIXIN)).getWXApi()
                                .sendReq(new SendAuthReq());
                        authHelper.quitLoginPage();
                        logOpCode("wechat_login");
                    }
                })
                .build()
        );
        // Portrait following the sensor is the default; only API 26 (Build.VERSION_CODES.O)
        // exactly takes its orientation from the activity behind.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Both agreement links use the same relative paths that onClick and the agreement dialog
        // resolve, so all three places open the same pages.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(getResources().getString(R.string.text_user_agreement3), UrlUtil.resolveUrl("/protocol/protocol.html"))
                .setAppPrivacyTwo(getResources().getString(R.string.text_user_agreement4), UrlUtil.resolveUrl("/privacy/privacy.html"))
                .setAppPrivacyColor(getResources().getColor(R.color.common_text_color), getResources().getColor(R.color.blue13))
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setNavHidden(true)
                .setSloganHidden(true)
                .setLogBtnOffsetY(350)
                .setNumFieldOffsetY(320)
                .setSwitchOffsetY(420)
                .setNumberColor(getResources().getColor(R.color.common_text_color))
                .setLogBtnText(getResources().getString(R.string.phone_entry_quickly))
                .setLogBtnTextSize(16)
                .setSwitchAccTextSize(16)
                .setNumberSize(15)
                .setSwitchAccText(getResources().getString(R.string.phone_entry_other_path))
                .setSwitchAccTextColor(getResources().getColor(R.color.common_text_color))
                .setLogBtnTextColor(getResources().getColor(R.color.colorWhite))
                .setLogBtnBackgroundPath("bg_corner_blue16")
                .setLogBtnMarginLeftAndRight(20)
                .setStatusBarColor(Color.TRANSPARENT)

                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)//1024代表隐藏状态栏（全屏） 0和256代表非全屏(不固盖手机状态栏)
                .setLightColor(true)
                .setLogoHidden(true)
                .setPageBackgroundPath("colorWhite")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(screenOrientation)
                .create());
        // Only the control code 700001 is handled: it opens PhoneEditActivity and finishes this
        // screen, while every other code is ignored.
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {

                if (code.equals("700001")) {
                    startActivity(new Intent(LoginActivityNew.this, PhoneEditActivity.class));
                    finish();
                    logOpCode("phone_login");
                }
            }
        });
    }

    /**
     * A CustomDialog is stored in the ProgressDialog field, and it is created only when none is
     * held.
     */
    private void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = new CustomDialog(this, R.style.custom_dialog);
        }
        loadingDialog.show();
    }

    /**
     * Nulling after dismissal makes a second call do nothing and forces showLoadingDialog to build
     * a fresh dialog.
     */
    private void dismissLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Inflated with no parent, so the RelativeLayout params are set by hand: centered
     * horizontally, with a 500 dp top margin converted to pixels.
     */
    private void initWechatView() {
        wechatView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.wechat_item2, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, DensityUtil.dpToPx(this, 500), 0, 0);
        wechatView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1021 is acted on. Completeness is read from UserInfoCfg for the
        // current uid: if complete, the user goes to VipMainActivity in a cleared task and this
        // activity finishes; if not, BasicInfoActivity is pushed on top and this screen stays
        // underneath.
        if (requestCode == 1021) {
            UserInfoCfg pref = new UserInfoCfg(this, getAppManager().getUid());
            Intent intent = new Intent(this, (pref.isBasicInfoComplete()) ? VipMainActivity.class : BasicInfoActivity.class)
                    .putExtra("isNeed", "isNeed")
                    .putExtra("login", "login");
            if (pref.isBasicInfoComplete()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            if (pref.isBasicInfoComplete()) {
                this.finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends the same WeChat request as the SDK page's custom view, but has no SDK page to
            // quit.
            case R.id.wx:
                ((UMWXHandler) UMShareAPI.get(this).getHandler(SHARE_MEDIA.WEIXIN)).getWXApi()
                        .sendReq(new SendAuthReq());
                logOpCode("wechat_login");
                break;
            case R.id.phone:
                // Unlike the SDK page's switch control, this opens PhoneEditActivity without
                // finishing the login screen.
                startActivity(new Intent(this, PhoneEditActivity.class));
                logOpCode("phone_login");
                break;
            case R.id.agreement:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/protocol/protocol.html")));
                break;
            case R.id.agreement2:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/privacy/privacy.html")));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCodeReceiver);
        // The helper is shared: a login screen re-created by CLEAR_TOP/CLEAR_TASK sets its own
        // listener and page views before this one is destroyed, so only our own are cleared.
        if (authHelper != null && activeAuthListener == tokenListener) {
            activeAuthListener = null;
            authHelper.setAuthListener(null);
            authHelper.setUIClickListener(null);
            authHelper.removeAuthRegisterViewConfig();
            authHelper.removeAuthRegisterXmlConfig();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout must be set before the findViewById calls below, and defaultLayout must be
        // found before either branch of the privacy check uses it.
        setContentView(R.layout.login_layout3);
        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.agreement2).setOnClickListener(this);
        defaultLayout = findViewById(R.id.rl_default);
        LocalBroadcastManager.getInstance(this).registerReceiver(wxCodeReceiver, new IntentFilter("custom_wx_code"));
        // Without recorded acceptance, phone auth is not started; the agreement dialog is posted
        // to defaultLayout's queue so it opens after the layout is attached, and
        // initPhoneNumberAuth runs only from its positive button.
        if (!new AppCfg(this).isPrivacyProtocolAccepted()) {
            defaultLayout.post(new Runnable() {
                @Override
                public void run() {
                    showUserAgreementDialog();
                }
            });
        } else {
            initPhoneNumberAuth();
        }
    }

    @Override
    public void onParsed(Object object, int tag, MultiLoader<?> loader) {

        switch (tag) {
            // Routing matches onActivityResult. A channel equal to "adsina" sends the Sina
            // register event, and one containing "adjuliang" (for example "adjuliang2") sends the
            // ocean-engine event; "adsina" does not contain "adjuliang", so at most one of the two
            // requests is sent.
            case 1:
                Login login = (Login) object;
                if (login == null) {
                    return;
                }
                login.getStatus();

                Intent intent = new Intent(this,
                        login.isBasicInfoStatus() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
                if (login.isBasicInfoStatus()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                if (login.isBasicInfoStatus()) {
                    this.finish();
                }
                logEvent("wechat_authorize", "bind_wechat_success");
                BehaviourManager.getInstance().uploadLogs(50000L);
                if (MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL").equals("adsina")) {
                    new AdvertisingActivereq(AdvertisingActivereq.EvenType.EVEN_REGISTER.getValue(), AdvertisingActivereq.Channel.CHANNEL_SINA.getValue(), this).executeTask();
                }
                if (MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL").contains("adjuliang")) {
                    new AdvertisingActivereq(AdvertisingActivereq.EvenType.EVEN_REGISTER.getValue(), AdvertisingActivereq.Channel.CHANNEL_OCEAN_ENGINE.getValue(), this).executeTask();
                }
                break;

            // A null or empty uuid sends the user to UserNameEnterActivity with the returned
            // mobile, leaving this screen open; otherwise routing is the same as in tag 1.
            case 40:
                Login login40 = (Login) object;
                if (login40.getUuid() == null || login40.getUuid().equals("")) {
                    startActivity(UserNameEnterActivity.createUserNameIntent(this, login40.getMobile()));
                } else {
                    Intent intent2 = new Intent(this,
                            login40.isBasicInfoStatus() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
                    if (login40.isBasicInfoStatus()) {
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent2);
                    if (login40.isBasicInfoStatus()) {
                        this.finish();
                    }

                }
                break;

        }
    }

    @Override
    public void onFail(String error, int errCode, int code, MultiLoader<?> loader) {
        // The superclass handles the failure first; this class only adds a log line for code 40.
        super.onFail(error, errCode, code, loader);
        switch (code) {
            case 40:
                Log.i("erroInfo:" + error.toString() + ",failCode:" + errCode, "______");
                break;
        }

    }

    /**
     * 同意用户协议
     */
    private void showUserAgreementDialog() {

        // The dialog cannot be cancelled, so only the buttons close it. Agreeing saves acceptance
        // and starts phone auth; declining opens the hint dialog, whose only button reopens this
        // one, so the loop continues until the user agrees.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        AppCfg appCfg = new AppCfg(getAppManager());
                        appCfg.acceptPrivacyProtocol();
                        initPhoneNumberAuth();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        showProtocolHintDialog();
                        dialog.dismiss();
                        break;
                }
            }
        };
        String content = getAppManager().getString(R.string.user_protocol_hint2);
        SpannableString ss = new SpannableString(content);
        // The span length 8 is the character count of "《用户服务协议》", including both brackets; the
        // string resource must contain that exact text, or indexOf returns -1 and setSpan rejects
        // the range.
        int index1 = content.indexOf("《用户服务协议》");
        ss.setSpan(new NoUnderlineClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(BaseWebActivity.createIntent(widget.getContext(), UrlUtil.resolveUrl("/protocol/protocol.html")));
            }
        }, index1, index1 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The length 6 matches "《隐私政策》", which has four characters plus two brackets.
        int index2 = content.indexOf("《隐私政策》");
        ss.setSpan(new NoUnderlineClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
               startActivity(BaseWebActivity.createIntent(widget.getContext(), UrlUtil.resolveUrl("/privacy/privacy.html")));
            }
        }, index2, index2 + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.user_protocol_hint1)
                .setCancelable(false)
                .setMessage(ss)
                .setNegativeButton("不同意", listener)
                .setPositiveButton("同意", listener)
                .show();
        // The message view can be looked up only after show(). It needs LinkMovementMethod so that
        // the clickable spans react to taps.
        View v = dialog.findViewById(android.R.id.message);
        if (v instanceof TextView) {
            ((TextView) v).setMovementMethod(new LinkMovementMethod());
        }
    }

    /**
     * 再次确认同意用户协议
     */
    private void showProtocolHintDialog() {

        // Only the positive button is handled; it reopens the agreement dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        showUserAgreementDialog();
                        dialog.dismiss();
                        break;
                }
            }
        };

        new AlertDialog.Builder(this)
                .setTitle(R.string.user_protocol_hint4)
                .setCancelable(false)
                .setMessage(R.string.user_protocol_hint3)
                .setPositiveButton("我知道了", listener)
                .show();
    }

    /**
     * Asks for a light status bar, whose flag needs API 23 (hence RequiresApi), and lays the
     * content out under the status bar.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
}
