/*
 * Activates a VIP code by sending it in an ActivateVipReq and acting on the reply in onParsed.
 * Result code 0 refreshes user info and moves to ActivateDoneActivity. Codes 20008, 20010 and
 * 20011 show the server's message.
 */
package com.fenbevia.jsq.concrete.base.activity;

import android.content.Intent;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.ActivateResult;
import com.fenbevia.jsq.concrete.base.request.ActivateVipReq;
import com.fenbevia.jsq.concrete.mine.nonvip.ActivateDoneActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@PageCodeProvider(getPageCode = "scan_code_to_activate")
public class ScanBarcodeActivity extends AbsScanBarcodeActivity implements OnParseObserver2<Object>{
    @Override
    public void onParsed(Object data, int type, MultiLoader<?> loader) {
        // Only replies of type 18 are handled; other types are ignored.
        switch (type){
            case 18:
                ActivateResult result = (ActivateResult) data;
                switch (result.getCode()){
                    case 0:
                        showToast("激活成功");
                        AppManager.getInstance().resetUserInfoAgent();
                        startActivity(new Intent(this, ActivateDoneActivity.class));
                        // finish closes this screen after ActivateDoneActivity is started, so back
                        // from that screen does not return here.
                        finish();
                        break;
                    case 20008:
                    case 20010:
                    case 20011:
                        // A null message becomes an empty toast text; result codes not listed here
                        // produce no feedback.
                        showToast(result.getMessage() == null ? "" : result.getMessage());
                        break;
                }
                break;
        }
    }

    @Override
    protected void activateCode(String code) {
        // This activity is passed as all three constructor arguments.
        new ActivateVipReq(code,this,this,this).executeTask();
    }
}
