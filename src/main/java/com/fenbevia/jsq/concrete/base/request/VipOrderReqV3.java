/*
 * Creates a VIP payment order at API version v3 by posting vipLevel, autoRenewal, from and
 * systemPlanId as a JSON body to the fixed path /vip/wx. The reply is parsed into a PayOrder.
 * Compared with VipOrderReq, the values move from the path into the body, and the plan id is
 * added.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PayOrder;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class VipOrderReqV3 extends Post<PayOrder> {
    /**
     * Same value as VipOrderReq's code, so results from both arrive under one request code.
     */
    public static final int requestCode = 0x0421;

    /**
     * Sent only by this class, as a body field.
     */
    private String systemPlanId;
    private String vipLevel;
    private String autoRenewal;
    private String from;

    public VipOrderReqV3(String vipLevel,
                         String autoRenewal,
                         String from,
                         String systemPlanId,
                         OnFailSessionObserver2 failSessionObserver2,
                         OnLoadObserver2 loadObserver,
                         OnParseObserver2<? super PayOrder> parseObserver) {
        super(requestCode, failSessionObserver2, loadObserver, parseObserver);
        this.vipLevel = vipLevel;
        this.autoRenewal = autoRenewal;
        this.from = from;
        this.systemPlanId = systemPlanId;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // With org.json, a null argument removes its key, so missing values are left out of the
        // body rather than sent as null.
        JSONObject body = new JSONObject();
        body.put("vipLevel",vipLevel);
        body.put("autoRenewal",autoRenewal);
        body.put("from",from);
        body.put("systemPlanId",systemPlanId);
        return body.toString();
    }

    /**
     * Returns the renewal value as passed in, for use when the order result is handled.
     */
    public String getAutoRenewal() {
        return autoRenewal;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    @Override
    protected PayOrder parseObject(JSONObject json) throws JSONException {
        return new PayOrder(json);
    }

    @Override
    protected String getApiVersion() {
        // v3 together with the /vip/wx path selects the body-based endpoint.
        return "v3";
    }

    @Override
    protected String getPath() {
        return "/vip/wx";
    }
}
