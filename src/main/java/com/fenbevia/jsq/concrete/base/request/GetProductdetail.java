/*
 * Fetches one product's details from /hot/goods/{productId} under API version v3 and wraps the
 * response in a Product. Both constructors take the product id, call super directly and then store
 * it, so every instance has productId assigned.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :商品详情
 */
@RequireLogin
public class GetProductdetail extends Get<Product> {

    public static final int requestCode = 64;

    private String productId;

    public GetProductdetail(String productId, OnParseObserver2<? super Product> mOnParseObserver) {
        // This constructor passes null for both the session-failure observer and the load
        // observer.
        super(requestCode, null, null, mOnParseObserver);
        this.productId = productId;
    }

    @Override
    protected Product parseObject(JSONObject response) throws JSONException {
        return new Product(response);
    }

    public GetProductdetail(String productId, OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super Product>
            mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
        this.productId = productId;
    }

    @Override
    protected String getPath() {
        // For example, a productId of 1001 gives /hot/goods/1001.
        return String.format(Locale.CHINA, "/hot/goods/%s", productId);
    }

    @Override
    protected String getApiVersion() {
        return "v3";
    }
}
