/*
 * Links the settings rows to their screens or to logout. The activity listens for row clicks and
 * also receives LogOutReq's parsed result. A logout request starts only from the confirmation
 * dialog's positive button, and only that request's result leads to JSQUtil.restartToLogin.
 */
package com.fenbevia.jsq.concrete.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.LogOutReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;

/**
 * Settings: account management, about us, and logging out. Logging out asks first, tells the
 * server, then clears the local session and returns to the login screen.
 */
@InitTitle(getTitle = R.string.setting_title)
public class SettingActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Void> {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.setting_layout);

        // These lookups must follow setContentView, because the rows exist only once the layout is
        // set and findViewById would otherwise return null.
        findViewById(R.id.tv_account).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_account:
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.tv_logout:
                // Nothing is sent until the user confirms; the cancel button has no listener, so
                // it only closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定要退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity fills all three arguments, one of them the parse
                                // observer through which onParsed receives the result.
                                new LogOutReq(SettingActivity.this, SettingActivity.this, SettingActivity.this).executeTask();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
        }
    }

    @Override
    public void onParsed(Void data, int requestId, MultiLoader<?> request) {
        // Any other request id reaching this observer is ignored.
        if (requestId == LogOutReq.LOG_OUT_REQUEST_CODE) {
            JSQUtil.restartToLogin();
        }
    }
}
