/*
 * Builds a logged-in POST to "/buy-dietician/wx" on API version v2. It sends the renewal flag,
 * source, dietician id and plan id as a JSON body and parses the reply into a PayOrder.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PayOrder;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class DieticianOrderReq extends Post<PayOrder> {

    public static final int requestType = 0x43C;

    private int autoRenewal;
    private String source;
    private String dieticianId;
    private String systemPlanId;

    public DieticianOrderReq(int autoRenewal,
                             String source,
                             String dieticianId,
                             String systemPlanId,
                             OnParseObserver2<? super PayOrder> parseObserver) {
        // Only a parse observer is given; the fail-session and load observers are passed as null.
        super(requestType, null, null, parseObserver);

        this.autoRenewal = autoRenewal;
        this.source = source;
        this.dieticianId = dieticianId;
        this.systemPlanId = systemPlanId;
    }

    @Override
    protected String getPath() {
        return "/buy-dietician/wx";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // The body field names differ from the field names here: source is sent as "from" and
        // dieticianId as "id". With org.json, putting a null value removes the key, so a null
        // string is left out of the body rather than sent as null; for example, a null
        // systemPlanId gives a body without "systemPlanId".
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("autoRenewal", autoRenewal);
        jsonObj.put("from", source);
        jsonObj.put("id", dieticianId);
        jsonObj.put("systemPlanId", systemPlanId);

        return jsonObj.toString();
    }

    @Override
    protected PayOrder parseObject(JSONObject jsonObject) throws JSONException {
        return new PayOrder(jsonObject);
    }

    /**
     * This request uses the v2 API instead of the base class's version.
     */
    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
