/*
 * Reuses the phone verification-code screen to bind a phone number to the current account rather
 * than to register one. createIntent builds the parent's intent and then retargets it at this
 * class. submitCode sends a BindPhoneReq instead of the parent's request. On status 19, the stored
 * account info is updated and the account management screen is brought back.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.Context;
import android.content.Intent;

import com.fenbevia.jsq.concrete.base.request.BindPhoneReq;
import com.fenbevia.jsq.concrete.entrance.login.mobile.VerifyCodeRegisterActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;

public class VerifyCodeBindPhoneActivity extends VerifyCodeRegisterActivity {

    public static Intent createIntent(Context context, String phoneNum) {
        // Retargeting with setClass keeps every extra that the parent's createIntent put in, such
        // as the phone number.
        Intent intent = VerifyCodeRegisterActivity.createIntent(context, phoneNum);
        intent.setClass(context, VerifyCodeBindPhoneActivity.class);
        return intent;
    }

    @Override
    public void submitCode(String code, String phoneNumber) {
        // This activity is passed three times, in each observer or callback slot that
        // BindPhoneReq's constructor takes.
        new BindPhoneReq(code, phoneNumber, this, this, this).executeTask();
    }

    @Override
    public void onParsed(Object object, int status, MultiLoader<?> loader) {
        if (status == 19) {
            // The loader is cast to BindPhoneReq so that the number actually bound is read from
            // the request.
            BindPhoneReq req = (BindPhoneReq) loader;
            showToast("绑定成功");
            UserInfoCfg cfg = new UserInfoCfg(this.getAppManager(),this.getAppManager().getUserToken());
            // The local profile is updated with register status 3 and the new phone number, so
            // screens reading UserInfoCfg see the binding without a refetch.
            cfg.setRegisterStatus(3);
            cfg.setPhone(req.getMobile());
            // CLEAR_TOP returns to an existing AccountManageActivity and removes this screen along
            // with any others above it.
            startActivity(new Intent(this, AccountManageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
