/*
 * Runs a login screen that offers WeChat sign-in and one-tap phone-number sign-in, with a
 * swipeable guide pager above a radio-button page indicator. A WeChat auth code comes back as a
 * local broadcast and is sent on in a WxLoginReq. A one-tap token comes back through the
 * TokenResultListener and is sent on in a LoginAcsValidateReq. Both replies land in onParsed,
 * which routes the user to activation, basic-info entry or the VIP main screen. initContent must
 * call initPhoneNumberAuth before any click, and configureAuthPage must run before each
 * getLoginToken. The static LoginActivityNew.activeAuthListener records which screen currently
 * owns the shared auth helper.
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.adapter.GuidePagerAdapter;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.LoginAcsValidateReq;
import com.fenbevia.jsq.concrete.base.request.WxLoginReq;
import com.fenbevia.jsq.concrete.base.set.VipType;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.CustomDialog;
import com.fenbevia.jsq.widget.NoUnderlineClickSpan;

@PageCodeProvider(getPageCode = "login")
@Deprecated
public class LoginActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>, ViewPager.OnPageChangeListener {

    /**
     * Page indicator for the guide pager; onPageSelected keeps its checked button in step with the
     * visible page.
     */
    private RadioGroup radioGroup;
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    private TokenResultListener mTokenResultListener;
    /**
     * Token from the latest successful token callback, forwarded at once to LoginAcsValidateReq.
     */
    private String mToken;
    /**
     * Result of checkEnvAvailable, taken once in initPhoneNumberAuth; the phone button uses it to
     * choose between one-tap login and the manual PhoneEditActivity screen.
     */
    private boolean envAvailable;
    /**
     * Inflated again on every configureAuthPage call, so each auth-page opening gets a view that
     * has no parent yet.
     */
    private RelativeLayout wechatView;
    private RelativeLayout topView;
    /**
     * Null whenever no loading dialog is showing; dismissLoading resets it, so the next
     * showLoadingDialog builds a fresh dialog.
     */
    private ProgressDialog loadingDialog;

    /**
     * Registered in initContent for the "custom_wx_code" action and unregistered in onDestroy; it
     * receives the WeChat auth code after the SendAuthReq round trip.
     */
    private BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("custom_wx_code");
            // Trimming first means a code of only whitespace is rejected the same way as a missing
            // one, and no request is sent.
            if (code == null || TextUtils.isEmpty(code.trim())) {
                showToast("非法的微信授权code");
                return;
            }
            // The request is handed this activity, which implements OnParseObserver2, so its
            // parsed reply can reach onParsed.
            new WxLoginReq(code, LoginActivity.this, LoginActivity.this, LoginActivity.this).executeTask();
        }
    };

    /**
     * Rebuilds the one-tap auth page: custom views, UI config and click
     * handling. It must run before getLoginToken so the page opens with this setup.
     */
    private void configureAuthPage() {
        createAuthViews();
        // Clears earlier registrations first, so tapping the phone button again does not stack a
        // second "wechat" view on the auth page.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        mAlicomAuthHelper.addAuthRegistViewConfig("wechat", new AuthRegisterViewConfig.Builder()
                .setView(wechatView).setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // Same WeChat request as the wx button in onClick; the auth page is closed
                        // because the code comes back by broadcast to this activity, not to the
                        // SDK page.
                        UMWXHandler wxHandler = (UMWXHandler) UMShareAPI.get(LoginActivity.this).getHandler(SHARE_MEDIA.WEIXIN);
                        wxHandler.getWXApi().sendReq(new SendAuthReq());
                        mAlicomAuthHelper.quitLoginPage();
                        logOpCode("wechat_login");
                    }
                }).build());

        int orientation;
        // Only on API level 26 does the auth page take the orientation of the activity below it;
        // every other level locks it to sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

        }
        // The privacy state starts unchecked while the checkbox itself is hidden, so the user sees
        // the agreement link but no checkbox on the page.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(getResources().getString(R.string.login_hint2), UrlUtil.resolveUrl("/protocol/protocol.html"))
                .setAppPrivacyColor(0xff888888, Color.parseColor("#002E00")) // 协议颜色
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setLogBtnText(getResources().getString(R.string.phone_entry_quickly))//登录按钮默认文字
                .setSwitchAccText(getResources().getString(R.string.phone_entry_other_path))
                .setSwitchAccTextColor(getResources().getColor(R.color.blue))
                .setLogBtnTextColor(getResources().getColor(R.color.colorWhite)) //登录按钮文字颜色
                .setStatusBarColor(Color.TRANSPARENT) //顶部导航颜色
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setLightColor(true)
                .setAuthPageActIn("in_activity", "out_activity")//正常登录Activity的进出动画文件
                .setAuthPageActOut("in_activity", "out_activity")//设置授权页Activity的进出动画
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setScreenOrientation(orientation)
                .create());
        // Only event code 700001 is acted on, opening the manual phone-entry screen; every other
        // code from the auth page is ignored here.
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, JSONObject jsonObj) {
                if(code.equals("700001")) {
                    startActivity(new Intent(LoginActivity.this, PhoneEditActivity.class));
                    logOpCode("phone_login");
                }
            }
        });
    }

    //加载动画结束，关闭动画
    private void dismissLoading() {
        // Safe to call when nothing is showing; both token callbacks call it before reading the
        // result.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private void createAuthViews() {
        wechatView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.wechat_item, null);
        topView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.entry_quickly_top_item, null);
        //微信登录按钮部件大小位置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        topView.setLayoutParams(layoutParams);
        // the same params object is shared, so the margin also applies to the top view
        layoutParams.setMargins(0, DensityUtil.dpToPx(this, 450.0F), 0, 0);
        wechatView.setLayoutParams(layoutParams);
    }

    /**
     * Non-cancelable, and its only button reopens showUserAgreement, so declining just loops back
     * to the agreement until it is accepted.
     */
    private void showDisagreeHint() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        showUserAgreement();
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
     * Reuses the existing dialog if one is still held; otherwise builds a CustomDialog, since
     * dismissLoading nulls the field.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(this, R.style.custom_dialog);
        }
        loadingDialog.show();
    }

    /**
     * Non-cancelable privacy dialog: "agree" saves acceptance through AppCfg, so initContent will
     * not show it again, and "disagree" opens showDisagreeHint.
     */
    private void showUserAgreement() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        new AppCfg(getAppManager()).acceptPrivacyProtocol();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        showDisagreeHint();
                        dialog.dismiss();
                        break;
                }
            }
        };

        String content = getAppManager().getString(R.string.user_protocol_hint2);

        SpannableString ss = new SpannableString(content);

        // 13 is the length of the bracketed title 《用户服务协议和隐私政策》, so the clickable span covers
        // exactly that title, brackets included.
        int index1 = content.indexOf("《用户服务协议和隐私政策》");
        ss.setSpan(new NoUnderlineClickSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                startActivity(BaseWebActivity.createIntent(widget.getContext(), UrlUtil.resolveUrl("/protocol/protocol.html")));
            }

        }, index1, index1 + 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.user_protocol_hint1)
                .setCancelable(false)
                .setMessage(ss)
                .setNegativeButton("不同意", listener)
                .setPositiveButton("同意", listener)
                .show();

        // The message TextView only exists once show() has run; it needs LinkMovementMethod, or
        // the click span would never get taps.
        View messageLabel = dialog.findViewById(android.R.id.message);
        if (messageLabel instanceof TextView) {
            ((TextView) messageLabel).setMovementMethod(new LinkMovementMethod());
        }
    }

    /**
     * Creates the auth helper and the token listener and runs the environment check. initContent
     * calls it, and onClick relies on mAlicomAuthHelper and envAvailable being set here.
     */
    public void initPhoneNumberAuth() {
        //获取登录Token
        mTokenResultListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String ret) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // tokenRet stays null if parsing throws, and then nothing further happens
                        // apart from the dialog having been dismissed.
                        TokenRet tokenRet = null;
                        try {
                            tokenRet = JSON.parseObject(ret, TokenRet.class);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // A parsed result with code 600001 is not treated as a login token; any
                        // other code takes the token and starts validation.
                        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
                            mToken = tokenRet.getToken();
                            // The auth page is closed before validation, so the validation result
                            // is shown over this activity.
                            mAlicomAuthHelper.quitLoginPage();
                            new LoginAcsValidateReq(mToken, LoginActivity.this, LoginActivity.this, LoginActivity.this).executeTask();
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(final String ret) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        // On failure the SDK's own loading indicator is hidden too, leaving the
                        // auth page open for another try.
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                });
            }
        };

        // The listener is passed at creation and set again below through setAuthListener.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(this, mTokenResultListener);
        mAlicomAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        envAvailable = mAlicomAuthHelper.checkEnvAvailable();
        mAlicomAuthHelper.setAuthListener(mTokenResultListener);
        // Claims ownership of the shared helper; onDestroy compares against this listener before
        // tearing anything down.
        LoginActivityNew.activeAuthListener = mTokenResultListener;
        mAlicomAuthHelper.setLoggerEnable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1021 is the request code used for ActivationCodeActivity; resultCode is not checked, so
        // routing happens however activation ended.
        if (requestCode == 1021) {

            UserInfoCfg userInfoCfg = new UserInfoCfg(this, getAppManager().getUid());
            // Complete profile: VIP main screen in a cleared task, then finish. Incomplete:
            // BasicInfoActivity is pushed on top, and this screen stays beneath it.
            Intent intent = new Intent(this, userInfoCfg.isBasicInfoComplete() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
            if (userInfoCfg.isBasicInfoComplete()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);

            if (userInfoCfg.isBasicInfoComplete()) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx:
                UMWXHandler wxHandler = (UMWXHandler) UMShareAPI.get(this).getHandler(SHARE_MEDIA.WEIXIN);
                wxHandler.getWXApi().sendReq(new SendAuthReq());
                logOpCode("wechat_login");
                break;
            case R.id.phone:
                // One-tap flow: reconfigure the auth page, request the token, then show a local
                // loading dialog that the token callbacks dismiss.
                if (envAvailable) {
                    configureAuthPage();
                    mAlicomAuthHelper.getLoginToken(this, 5000);
                    showLoadingDialog();
                } else {
                    // Without a usable environment the user is told to check the network and sent
                    // straight to manual phone entry.
                    Toast.makeText(this, "检查网络状态以便一键登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LoginActivity.this, PhoneEditActivity.class));
                    logOpCode("phone_login");
                }
                break;
            case R.id.agreement:
                startActivity(BaseWebActivity.createIntent(view.getContext(), UrlUtil.resolveUrl("/protocol/protocol.html")));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initContent.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCodeReceiver);
        // The helper is shared; only clear it if no newer login screen has taken it over.
        if (mAlicomAuthHelper != null && LoginActivityNew.activeAuthListener == mTokenResultListener) {
            LoginActivityNew.activeAuthListener = null;
            mAlicomAuthHelper.setAuthListener(null);
            mAlicomAuthHelper.setUIClickListener(null);
            mAlicomAuthHelper.removeAuthRegisterViewConfig();
            mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 to 2 map to the three radio buttons; any other position leaves the current
        // selection as it is.
        switch (position) {
            case 0:
                radioGroup.check(R.id.radio1);
                break;
            case 1:
                radioGroup.check(R.id.radio2);
                break;
            case 2:
                radioGroup.check(R.id.radio3);
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.login_layout);

        radioGroup = findViewById(R.id.radio_group);

        findViewById(R.id.wx).setOnClickListener(this);
        findViewById(R.id.phone).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);

        ViewPager viewPager = findViewById(R.id.view_pager);

        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());

        viewPager.addOnPageChangeListener(this);
        // An offscreen limit equal to the page count keeps every guide page alive, so none is
        // rebuilt while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        viewPager.setAdapter(adapter);

        // Set by hand because onPageSelected is not fired for the page shown at start.
        radioGroup.check(R.id.radio1);

        LocalBroadcastManager.getInstance(this).registerReceiver(wxCodeReceiver, new IntentFilter("custom_wx_code"));

        // Posting delays the agreement dialog until the view hierarchy is attached and laid out.
        if (!new AppCfg(this).isPrivacyProtocolAccepted()) {
            radioGroup.post(new Runnable() {
                @Override
                public void run() {
                    showUserAgreement();
                }
            });
        }
        // Runs last, so envAvailable and mAlicomAuthHelper are ready before any button tap reaches
        // onClick.
        initPhoneNumberAuth();

    }

    @Override
    public void onParsed(Object data, int requestId, MultiLoader<?> loader) {
        // Request ids 1 and 40 both route by VIP flag: if VipType.contains finds 4 missing,
        // activation opens with request code 1021; otherwise the user goes on by basic-info
        // status, as in onActivityResult.
        switch (requestId) {
            case 1:
                Login status = (Login) data;
                if (status == null) {
                    return;
                }

                status.getStatus();

                boolean vip = VipType.contains(new VipCfg(this, getAppManager().getUid()).getVip(), 4);
                if (!vip) {
                    startActivityForResult(new Intent(this, ActivationCodeActivity.class), 1021);
                } else {
                    Intent intent = new Intent(this, status.isBasicInfoStatus() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
                    if (status.isBasicInfoStatus()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent);

                    if (status.isBasicInfoStatus()) {
                        finish();
                    }
                }

                // Logged for request 1 once routing is done, whichever branch was taken, including
                // the activation branch.
                logEvent("wechat_authorize", "bind_wechat_success");

                break;
            // Same routing as request 1, but the profile status is read from this Login object and
            // no event is logged afterwards.
            case 40:
                Login login = (Login) data;

                boolean isNeedActive = VipType.contains(new VipCfg(this, getAppManager().getUid()).getVip(), 4);
                if (!isNeedActive) {
                    startActivityForResult(new Intent(this, ActivationCodeActivity.class), 1021);
                } else {
                    Intent intent = new Intent(this, login.isBasicInfoStatus() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
                    if (login.isBasicInfoStatus()) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                    startActivity(intent);

                    if (login.isBasicInfoStatus()) {
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(String error, int showType, int requestId, MultiLoader<?> loader) {
        super.onFail(error, showType, requestId, loader);
        // Besides the base handling, only a failure of request 40 is also written to the log.
        if (requestId == 40) {
            Log.i("erroInfo:" + error.toString() + ",failCode:" + showType, "______");
        }

    }
}
