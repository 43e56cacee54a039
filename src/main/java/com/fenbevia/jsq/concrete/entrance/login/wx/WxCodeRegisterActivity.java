/*
 * Reuses the parent's code-entry screen, but its overridden submitCode sends the four typed
 * characters in a ForceBindPhoneReq. A reply with request id 1037 goes to the main screen when
 * basic info is complete, or to BasicInfoActivity otherwise. Every other id falls back to the
 * parent's handling.
 */
package com.fenbevia.jsq.concrete.entrance.login.wx;

import android.content.Context;
import android.content.Intent;

import com.bytedance.applog.GameReportHelper;
import com.fenbevia.jsq.concrete.base.request.ForceBindPhoneReq;
import com.fenbevia.jsq.concrete.entrance.login.mobile.VerifyCodeRegisterActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;

public class WxCodeRegisterActivity extends VerifyCodeRegisterActivity {
    public static final int REQUEST_WECHAT_BIND = 1022;

    public static Intent createIntent(Context context, String phoneNumber) {
        // Builds the parent's intent so the "phone" extra is set the same way, then points it at
        // this class.
        Intent intent = VerifyCodeRegisterActivity.createIntent(context, phoneNumber);
        intent.setClass(context, WxCodeRegisterActivity.class);
        return intent;
    }

    @Override
    public void submitCode(String code, String phoneNumber) {
        new ForceBindPhoneReq(phoneNumber, code, this, this, this).executeTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request REQUEST_WECHAT_BIND continues to basic info.
        if (resultCode == RESULT_OK && requestCode == REQUEST_WECHAT_BIND) {
            GameReportHelper.onEventRegister("wechat", true);
            startActivity(new Intent(this, BasicInfoActivity.class).putExtra("login", "login"));
        }
    }

    @Override
    public void onParsed(Object object, int request, MultiLoader<?> loader) {
        if (request != 1037) {
            super.onParsed(object, request, loader);
        } else if (new UserInfoCfg(getAppManager(), getAppManager().getUid()).isBasicInfoComplete()) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK clears the
            // login screens from the back stack.
            startActivity(new Intent(this, VipMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra("isNeed", "isNeed"));
            finish();
        } else {
            // Registration success is reported on this branch, but not when the user goes straight
            // to the main screen.
            GameReportHelper.onEventRegister("wechat", true);
            startActivity(new Intent(this, BasicInfoActivity.class).putExtra("login", "login"));
        }
    }
}
