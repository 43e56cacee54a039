/*
 * A login-required GET that asks the server to send a verification code to a mobile number,
 * passing the number, a channel and a signature as query pairs. The channel is DEFAULT_CHANNEL
 * unless the longer constructor is given another. parseObject returns null, so the parse observer
 * receives no data.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.yatemodule.util.EncryptTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class GetVerifyCodeReq extends Get<Void> {
    public static final int VERIFY_CODE_REQUEST_CODE = 18;
    private String mobile;
    private String channel;
    /**
     * Channel values that can be sent as the "ch" parameter. The four-observer-argument
     * constructor always picks DEFAULT_CHANNEL.
     */
    public static final String DEFAULT_CHANNEL = "1";
    public static final String ALT_CHANNEL = "2";

    public GetVerifyCodeReq(String mobile, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Void> onParseObserver) {
        this(mobile, DEFAULT_CHANNEL, onFailSessionObserver, onLoadObserver, onParseObserver);
    }

    /**
     * Returns the channel that createParams both sends and signs.
     */
    public String getChannel() {
        return channel;
    }

    public String getMobile() {
        return mobile;
    }

    public GetVerifyCodeReq(String mobile, String channel, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Void> onParseObserver) {
        super(VERIFY_CODE_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.mobile = mobile;
        this.channel = channel;
    }

    @Override
    protected String getPath() {
        return "/user/ver/code";
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        final List<NameValueParams> pairs = super.createParams();

        pairs.add(new NameValueParams("mobile", mobile));
        pairs.add(new NameValueParams("ch", channel));
        // The sign is MD5 applied twice: first to channel followed by mobile, then to that hash
        // followed by EncryptTool's key. For example, channel "1" and mobile "13800000000" hash
        // the text "113800000000" first. A null field enters the hash as the text "null", and the
        // sign only matches while channel and mobile equal the values sent above.
        pairs.add(new NameValueParams("sign", MD5.encode(MD5.encode(channel + mobile) + EncryptTool.getKey())));
        return pairs;
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }
}
