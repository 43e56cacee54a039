package com.fenbevia.jsq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenbevia.jsq.util.MetaUtil;
import com.fenbevia.jsq.util.PayUtil;

/**
 * Receives WeChat pay results. The extData set by PayUtil tells a dietician order from a VIP one,
 * and the result goes out as the local broadcast "sdk_dietician_pay" or "sdk_vip_pay" with the
 * WeChat error code under "code" and its text under "desc".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MetaUtil.getMetaString(this, "WE_CHAT_APP_ID"));
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        String extData = resp instanceof PayResp ? ((PayResp) resp).extData : null;
        Intent intent = new Intent(PayUtil.BUY_DIETICIAN_TYPE.equals(extData) ? "sdk_dietician_pay" : "sdk_vip_pay");
        intent.putExtra("code", resp.errCode);
        intent.putExtra("desc", resp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
