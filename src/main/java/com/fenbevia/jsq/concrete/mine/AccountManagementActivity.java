/*
 * Account page that shows and binds phone and WeChat sign-in and offers account cancellation.
 * Phone and WeChat are plain text views that take their own clicks. A WeChat auth code comes back
 * as a local "custom_wx_code" broadcast, is sent as BindWxReq, and is answered in onParsed under
 * tag 20. Tapping cancellation shows a CommonTipsFragment with this activity as its listener;
 * confirming sends LogoutDeleteReq, and a tag 404 result restarts the app at login. onResume
 * reloads the user info on every return, and the receiver lives from initContent to onDestroy.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.request.BindWxReq;
import com.fenbevia.jsq.concrete.base.request.LogoutDeleteReq;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.concrete.main.reduceweight.CommonTipsFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;

@InitTitle(getTitle = R.string.mine_tab_hint15)
public class AccountManagementActivity extends LoadingActivity implements View.OnClickListener,
        OnParseObserver2<Object>, CommonTipsFragment.CommonTipsOnClickListener {

    private UserInfoCfg userInfoCfg;
    private TextView phoneView;
    private TextView wxView;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // Status 1 or 3 means onResume shows a stored phone number, so only other statuses
                // open the phone-binding screen.
                if (userInfoCfg.getRegisterStatus() != 1 && userInfoCfg.getRegisterStatus() != 3) {
                    startActivity(new Intent(this, BindPhoneActivity.class));
                }
                break;
            case R.id.tv_wx:
                // Returns instead of breaking; with status 2 or 3 a nickname is already shown, so
                // no auth request goes out.
                if (userInfoCfg.getRegisterStatus() == 2 || userInfoCfg.getRegisterStatus() == 3) {
                    return;
                }
                ((UMWXHandler) UMShareAPI.get(this).getHandler(SHARE_MEDIA.WEIXIN)).getWXApi()
                        .sendReq(new SendAuthReq());
                break;
            case R.id.tv_cancellation:
                CommonTipsFragment commonTipsFragment = CommonTipsFragment
                        .newInstance(getResources().getString(R.string.tips),"","");
                commonTipsFragment.setListener(AccountManagementActivity.this);
                commonTipsFragment.show(getSupportFragmentManager(),"");
                break;
        }
    }

    @Override
    public void onConfirm() {
        // Confirming in the dialog is the only path to LogoutDeleteReq; cancelling does nothing.
        new LogoutDeleteReq(this).executeTask();
    }

    @Override
    public void onCancel() {

    }

    private BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("custom_wx_code");
            // A blank or missing code stops here with a toast, so BindWxReq never gets an empty
            // code.
            if (code == null || TextUtils.isEmpty(code.trim())) {
                showToast("非法的微信授权code");
                return;
            }
            new BindWxReq(code, AccountManagementActivity.this, AccountManagementActivity.this, AccountManagementActivity.this).executeTask();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxCodeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so changes made in another screen show up on return; before the
        // first resume userInfoCfg is null.
        userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUid());
        switch (userInfoCfg.getRegisterStatus()) {
            case 1:
                wxView.setText("请绑定");
                // With status 1 the WeChat row prompts for binding with an arrow icon, and the
                // phone row shows the stored number, or nothing if none is stored.
                wxView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_go_list3, 0);
                phoneView.setText(userInfoCfg.getPhone() != null ? userInfoCfg.getPhone() : "");
                break;
            case 2:
                phoneView.setText("请绑定");
                phoneView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_go_list3, 0);
                wxView.setText(userInfoCfg.getWxNickName() != null ? userInfoCfg.getWxNickName() : "");
                break;
            case 3:
                phoneView.setText(userInfoCfg.getPhone() == null ? "" : userInfoCfg.getPhone());
                wxView.setText(userInfoCfg.getWxNickName() != null ? userInfoCfg.getWxNickName() : "");
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.account_management_layout);

        phoneView = (TextView) findViewById(R.id.tv_phone);
        wxView = (TextView) findViewById(R.id.tv_wx);

        phoneView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        findViewById(R.id.tv_cancellation).setOnClickListener(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(wxCodeReceiver, new IntentFilter("custom_wx_code"));
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {

        // Results for a closing page are dropped before any view or stored status is touched.
        if (isFinishing()) {
            return;
        }

        switch (tag) {
            case 20:
                logOpCode("bind_wechat_success");
                showToast("绑定成功");
                // Binding WeChat always sets status 3, whatever the earlier value was.
                userInfoCfg.setRegisterStatus(3);
                wxView.setText(userInfoCfg.getWxNickName() == null ? "" : userInfoCfg.getWxNickName());
                break;
            case 404:
                // Tag 404 sends the user back to login through JSQUtil.
                JSQUtil.restartToLogin();
                break;
        }
    }
}
