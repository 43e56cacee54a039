/*
 * Requests a payment order for a VIP level at API version v2, parsing the reply into a PayOrder.
 * The level, the auto-renewal value and the source are put into the request path rather than a
 * body. The getters let handlers read back the level and renewal choice.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PayOrder;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class VipOrderReq extends Post<PayOrder> {
    /**
     * Hex 0x0421, which is 1057; VipOrderReqV3 uses the same code, so the code alone cannot tell
     * the two apart.
     */
    public static final int requestCode = 0x0421;

    private String vipLevel;
    private String autoRenewal;
    private String from;

    public VipOrderReq(String vipLevel,
                       String autoRenewal,
                       String from,
                       OnFailSessionObserver2 failSessionObserver2,
                       OnLoadObserver2 loadObserver,
                       OnParseObserver2<? super PayOrder> parseObserver) {
        super(requestCode, failSessionObserver2, loadObserver, parseObserver);
        this.vipLevel = vipLevel;
        this.autoRenewal = autoRenewal;
        this.from = from;
    }

    @Override
    protected String getPath() {
        // from is appended with no separator after autoRenewal: level "3", renewal "1" and from ""
        // give /vip/wx/3/1. Null values print as "null", and with only %s conversions the locale
        // does not change the output.
        return String.format(Locale.CHINA, "/vip/wx/%1$s/%2$s%3$s", vipLevel, autoRenewal, from);
    }

    /**
     * Returns the renewal value exactly as given to the constructor.
     */
    public String getAutoRenewal() {
        return autoRenewal;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    @Override
    protected PayOrder parseObject(JSONObject json) throws JSONException {
        // The whole reply object is handed to PayOrder.
        return new PayOrder(json);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
