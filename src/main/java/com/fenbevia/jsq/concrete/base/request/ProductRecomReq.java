/*
 * Pages through products from the v3 "/hot/goods" path, filtered by a classify value that is sent
 * with every request, and builds a Product from each item.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品推荐-----所有的数据
 *
 */

@CacheLoad
@RequireLogin
public class ProductRecomReq extends PageLoader<Product> {

    /**
     * Starts as the empty string, so the no-argument constructor still sends classify with an
     * empty value rather than leaving it out.
     */
    private String classify = "";
    public ProductRecomReq(String classify){
        this.classify = classify;
    }
    public ProductRecomReq(){}
    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // Added on every page request; a null passed to the one-argument constructor replaces the
        // default empty string.
        params.add(new NameValueParams("classify",classify));
        return params;
    }
    @Override
    protected String getApiVersion() {
        return "v3";
    }
    @Override
    protected Product parseItemObject(JSONObject jsonObject) throws JSONException {
        return new Product(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/hot/goods";
    }
}
