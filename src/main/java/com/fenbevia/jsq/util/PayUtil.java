/*
 * Sends WeChat app payment requests built from a server-issued PayOrder. Both methods create an
 * API client with the WE_CHAT_APP_ID manifest meta-data, stop with a toast when the WeChat client
 * is missing, copy the order's app id, partner id, prepay id, nonce, timestamp and signature into
 * a PayReq, and send it. They differ only in the extData tag, BUY_DIETICIAN_TYPE or BUY_VIP_TYPE.
 */
package com.fenbevia.jsq.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.PayOrder;

public class PayUtil {
    public static final String BUY_VIP_TYPE = "buy_vip", BUY_DIETICIAN_TYPE = "buy_dietician";
    public static void payForDietician(PayOrder payOrder) {
        IWXAPI api = WXAPIFactory.createWXAPI(AppManager.getInstance(), MetaUtil.getMetaString(AppManager.getInstance(),
                "WE_CHAT_APP_ID"));
        if (!api.isWXAppInstalled()) {
            // Posting to the main looper lets the toast show even when this method runs off the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    Toast.makeText(AppManager.getInstance(), "请安装微信客户端以完成支付流程", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        PayReq payReq = new PayReq();
        payReq.extData = BUY_DIETICIAN_TYPE;
        payReq.appId = payOrder.getAppId();
        payReq.partnerId = payOrder.getPartnerId();
        payReq.prepayId = payOrder.getPrePayId();
        // Fixed package value that the SDK's app payment request carries alongside the signed
        // fields.
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = payOrder.getNonceStr();
        payReq.timeStamp = payOrder.getTimestamp();
        payReq.sign = payOrder.getSign();
        // Returns once the request is handed to the SDK; the payment outcome is not reported here.
        api.sendReq(payReq);
    }

    public static void payForVip(PayOrder payOrder) {
        IWXAPI api = WXAPIFactory.createWXAPI(AppManager.getInstance(), MetaUtil.getMetaString(AppManager.getInstance(),
                "WE_CHAT_APP_ID"));
        if (!api.isWXAppInstalled()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    Toast.makeText(AppManager.getInstance(), "请安装微信客户端以完成支付流程", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        PayReq payReq = new PayReq();
        payReq.extData = BUY_VIP_TYPE;
        payReq.appId = payOrder.getAppId();
        payReq.partnerId = payOrder.getPartnerId();
        payReq.prepayId = payOrder.getPrePayId();
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = payOrder.getNonceStr();
        payReq.timeStamp = payOrder.getTimestamp();
        payReq.sign = payOrder.getSign();
        api.sendReq(payReq);
    }
}
