/*
 * Reuses the phone entry screen for binding: the entered number triggers a verification-code
 * request, and tag 18 opens the code screen for that number.
 */
package com.fenbevia.jsq.concrete.mine;

import android.os.Bundle;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.request.GetVerifyCodeReq;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.request.MultiLoader;

@PageCodeProvider(getPageCode = "account_management")
public class BindPhoneActivity extends PhoneEditActivity {


    private String phoneNumber;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

    }

    @Override
    public void checkRegStatus(String phone) {
        GetVerifyCodeReq req = new GetVerifyCodeReq(phone, this, this, this);
        req.executeTask();

        // Kept so that tag 18 can pass the same number on to VerifyCodeBindPhoneActivity.
        phoneNumber = phone;
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 18:
                logOpCode("bind_phone_number_suceess");
                startActivity(VerifyCodeBindPhoneActivity.createIntent(this, phoneNumber));
                break;
        }
    }

}
