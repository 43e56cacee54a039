/*
 * Asks the server for the binding state of a mobile number with a GET to "/user/mobile-bind-info"
 * under API version "v2", and turns the reply into an Integer status. The mobile number is sent as
 * a "mobile" parameter added to the list the base class supplies. The optional ticket is only
 * stored and returned by getTicket; createParams never sends it. The reply's "status" field
 * becomes the result, and STATUS_PENDING is used when that field is absent or cannot be read as a
 * number.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class BindStatusReq extends Get<Integer> {

    /**
     * These are the three codes parseObject normally yields; any other integer the server sends is
     * passed through unchanged.
     */
    public static final int STATUS_UNBOUND = 0;
    public static final int STATUS_BOUND = 1;
    public static final int STATUS_PENDING = 2;

    public static final int REQUEST_CODE = 1036;
    private String mobile;
    private String ticket;
    /**
     * Delegates with a null ticket, so getTicket returns null for requests built this way.
     */
    public BindStatusReq(String mobile, OnFailSessionObserver2 onFailObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Integer> onParseObserver) {
        this(mobile,null,onFailObserver,onLoadObserver,onParseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params=super.createParams();
        params.add(new NameValueParams("mobile",mobile));
        return params;
    }

    @Nullable
    public String getTicket() {
        return ticket;
    }

    public String getMobile() {
        return mobile;
    }

    public BindStatusReq(String mobile, @Nullable String ticket, OnFailSessionObserver2 onFailObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Integer> onParseObserver) {
        super(REQUEST_CODE, onFailObserver, onLoadObserver, onParseObserver);
        this.mobile = mobile;
        this.ticket = ticket;
    }

    @Override
    protected String getPath() {
        return "/user/mobile-bind-info";
    }

    @Override
    protected Integer parseObject(JSONObject jsonBody) throws JSONException {
        // Example: {"status":1} gives STATUS_BOUND, while {} gives STATUS_PENDING (2) rather than
        // 0, so a missing field is never read as unbound.
        return jsonBody.optInt("status", BindStatusReq.STATUS_PENDING);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
