package com.fenbevia.jsq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenbevia.jsq.concrete.entrance.login.wx.SendAuthReq;
import com.fenbevia.jsq.util.MetaUtil;

/**
 * Receives WeChat's answers. A granted sign-in sent with SendAuthReq is passed on as the local
 * broadcast "custom_wx_code" carrying the code under the same key; other answers are dropped.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        // The state is the one SendAuthReq sends, so an answer to another request is not taken.
        if (!SendAuthReq.KEY_AUTH_STATE.equals(authResp.state)) {
            return;
        }
        Intent intent = new Intent(SendAuthReq.KEY_CODE);
        intent.putExtra(SendAuthReq.KEY_CODE, authResp.code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
