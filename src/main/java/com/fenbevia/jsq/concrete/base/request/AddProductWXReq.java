/*
 * Sends the same product body with the same request code as AddProductReq and changes only the
 * endpoint path. Its parseObject also returns null for any reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddProductWXReq extends AddProductReq {
    public AddProductWXReq(Product product, OnParseObserver2<? super Void> observer) {
        super(product, observer);
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/taobao/goods-wx";
    }
}
