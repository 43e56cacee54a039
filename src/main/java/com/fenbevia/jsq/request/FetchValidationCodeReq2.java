/*
 * Sends the same SMS verification-code request with an extra channel parameter. The "ch" value is
 * added after the parent's parameters, so the request carries "mobile" and then "ch".
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.bean.NameValueParams;

import java.util.List;

/**
 * 附带渠道参数的短信验证码请求
 */

public class FetchValidationCodeReq2 extends FetchValidationCodeReq {
    public FetchValidationCodeReq2(String telephone, OnFailSessionObserver2 failObserver,
                                   OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(telephone, failObserver, loadObserver, parseObserver);
    }
    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // The channel is always "1" for this variant.
        params.add(new NameValueParams("ch", String.valueOf(1)));
        return params;
    }
}
