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

/**
 * Code entry for binding a phone. It keeps the parent's code boxes and countdown but submits a
 * bind request.
 */
public class WxCodeRegisterActivity extends VerifyCodeRegisterActivity {
    public static final int REQUEST_WECHAT_BIND = 1022;

    public static Intent createIntent(Context context, String str) {
        // Keeps the parent's "phone" extra and only swaps the target class.
        Intent createIntent = VerifyCodeRegisterActivity.createIntent(context, str);
        createIntent.setClass(context, WxCodeRegisterActivity.class);
        return createIntent;
    }

    @Override
    public void submitCode(String str, String str2) {
        // ForceBindPhoneReq takes (phone, code), the reverse of submitCode's (code, phone).
        new ForceBindPhoneReq(str2, str, this, this, this).executeTask();
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is RESULT_OK; only a successful result for request 1022 continues to basic info.
        if (i2 == -1 && i == 1022) {
            GameReportHelper.onEventRegister("wechat", true);
            startActivity(new Intent(this, BasicInfoActivity.class).putExtra("login", "login"));
        }
    }

    @Override
    public void onParsed(Object obj, int i, MultiLoader<?> multiLoader) {
        if (i != 1037) {
            super.onParsed(obj, i, multiLoader);
        } else if (new UserInfoCfg(getAppManager(), getAppManager().getUid()).isBasicInfoComplete()) {
            // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK, which clears the
            // login screens from the back stack.
            startActivity(new Intent(this, VipMainActivity.class).addFlags(268468224).putExtra("isNeed", "isNeed"));
            finish();
        } else {
            // Incomplete basic info is collected first. This page is not finished, so back returns
            // here.
            GameReportHelper.onEventRegister("wechat", true);
            startActivity(new Intent(this, BasicInfoActivity.class).putExtra("login", "login"));
        }
    }
}
