/*
 * Posts one product's details as a JSON object and expects no usable reply, so the parsed result
 * is always null. Only the parse observer is passed on; the fail and load observers are given as
 * null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddProductReq extends Post<Void> {
    public static final int requestCode = 47;

    private Product product;

    public AddProductReq(Product product, OnParseObserver2<? super Void> observer) {
        super(requestCode, null, null, observer);
        this.product = product;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // Each getter's value goes under a fixed snake_case key. With org.json, putting a null
        // value removes that key, so any field that is null is left out of the body.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("commission_rate", product.getCommissionRate());
        jsonObject.put("img", product.getImg());
        jsonObject.put("item_id", product.getItemId());
        jsonObject.put("name", product.getName());
        jsonObject.put("price", product.getPrice());
        jsonObject.put("seller_id", product.getSellerId());
        jsonObject.put("url", product.getUrl());
        return jsonObject.toString();
    }

    /**
     * Returns null for any reply, because the result type is Void.
     */
    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/taobao/goods";
    }
}
