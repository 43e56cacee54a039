/*
 * Reuses the register-code screen for login. createIntent builds the parent's intent, retargets it
 * to this class and adds the number as loginPhoneNumber. submitCode sends LoginVsCodeValidateReq,
 * and onParsed handles request id 11. A login with no name goes on to UserNameEnterActivity.
 * Otherwise it routes to VipMainActivity or BasicInfoActivity by basic info status, adding the
 * isNeed and login extras.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.LoginVsCodeValidateReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;

@PageCodeProvider(getPageCode = "verification_code")
public class VerifyCodeLoginActivity extends VerifyCodeRegisterActivity {

    /**
     * Static, set by the last createIntent call. Each instance hands the number from its own
     * intent to UserNameEnterActivity.
     */
    private static String phoneNumber;
    public static Intent createIntent(Context context, String phoneNumber){
        // The parent builds the intent and its extras first, and setClass then points it at this
        // subclass while keeping those extras.
        Intent intent = VerifyCodeRegisterActivity.createIntent(context,phoneNumber);
        intent.setClass(context, VerifyCodeLoginActivity.class);
        VerifyCodeLoginActivity.phoneNumber = phoneNumber;
        intent.putExtra("loginPhoneNumber", phoneNumber);
        return intent;
    }

    @Override
    public void submitCode(String verifyCodeStr, String phoneNumber) {
        // Overrides the parent's submit step, so the code and number go to the login validation
        // request. Its result arrives in onParsed.
        new LoginVsCodeValidateReq(verifyCodeStr, phoneNumber, this, this, this).executeTask();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the same way as onParsed, but decides from the info stored under the current user
        // token.
        if (requestCode == 1021) {
            UserInfoCfg userInfoCfg = new UserInfoCfg(this, getAppManager().getUserToken());
            Intent intent = new Intent(VerifyCodeLoginActivity.this, userInfoCfg.isBasicInfoComplete() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
            if (userInfoCfg.isBasicInfoComplete()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            if (userInfoCfg.isBasicInfoComplete()) {
                VerifyCodeLoginActivity.this.finish();
            }
        }
    }

    @Override
    public void onParsed(Object object, int request, MultiLoader<?> loader) {
        if (request == 11){
            Login loginData = (Login) object;
            // A null name and an empty name both count as missing. The number comes from this
            // activity's own intent extra, and the static field is used only when that extra is
            // absent.
            if (null == loginData.getName() || loginData.getName().equals("")) {
                startActivity(UserNameEnterActivity.createUserNameIntent(this, getIntent().hasExtra("loginPhoneNumber") ? getIntent().getStringExtra("loginPhoneNumber") : phoneNumber));
            } else {
                Intent intent = new Intent(VerifyCodeLoginActivity.this, loginData.isBasicInfoStatus() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("isNeed", "isNeed").putExtra("login", "login");
                // Complete basic info clears the task and finishes this screen. Otherwise this
                // screen stays beneath BasicInfoActivity.
                if (loginData.isBasicInfoStatus()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                startActivity(intent);
                if (loginData.isBasicInfoStatus()) {
                    VerifyCodeLoginActivity.this.finish();
                }
            }
        }
    }
}
