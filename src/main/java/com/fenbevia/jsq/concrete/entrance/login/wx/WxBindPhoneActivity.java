/*
 * Phone-entry screen for WeChat binding. checkRegStatus sends a bind-status request, and onParsed
 * acts on the status that comes back. A reply with request id 18 opens WxCodeRegisterActivity for
 * the returned number. onForceBind requests a code for the number typed in phoneEdit.
 */
package com.fenbevia.jsq.concrete.entrance.login.wx;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.request.BindStatusReq;
import com.fenbevia.jsq.concrete.base.request.GetVerifyCodeReq;
import com.fenbevia.jsq.concrete.entrance.login.mobile.PhoneEditActivity;
import com.fenbevia.jsq.concrete.main.vip.ForceBindFragment;
import com.fenbevia.jsq.request.MultiLoader;

public class WxBindPhoneActivity extends PhoneEditActivity implements ForceBindFragment.OnForceBindListener {

    @Override
    public void onParsed(Object object, int request, MultiLoader<?> loader) {
        switch (request) {
            case 18:
                startActivity(WxCodeRegisterActivity.createIntent(this, ((GetVerifyCodeReq) loader).getMobile()));
                return;
            case 1036:
                // Status 0 requests the code at once, 1 first shows ForceBindFragment, 2 shows a
                // hint toast, and any other value is ignored.
                int status = ((Integer) object).intValue();
                if (status == 0) {
                    onForceBind();
                    return;
                } else if (status != 1) {
                    if (status == 2) {
                        showToast(getAppManager().getString(R.string.login_hint3));
                        return;
                    }
                    return;
                } else {
                    enqueueDialog(new ForceBindFragment());
                    return;
                }
            default:
                super.onParsed(object, request, loader);
                return;
        }
    }

    @Override
    public void onForceBind() {
        new GetVerifyCodeReq(this.phoneEdit.getText().toString().trim(), "2", this, this, this).executeTask();
    }

    @Override
    public void checkRegStatus(String phone) {
        new BindStatusReq(phone, this, this, this).executeTask();
    }
}
