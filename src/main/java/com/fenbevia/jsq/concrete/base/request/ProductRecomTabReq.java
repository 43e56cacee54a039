/*
 * Pages through tab items from the v3 "/hot/goods/classify" path and turns each one into a
 * ProductRecomTab; it adds no parameters of its own.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.ProductRecomTab;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class ProductRecomTabReq extends PageLoader<ProductRecomTab> {

    @Override
    protected ProductRecomTab parseItemObject(JSONObject jsonObject) throws JSONException {
        return new ProductRecomTab(jsonObject);
    }

    @Override
    protected String getApiVersion() {
        // v3 is the same version ProductRecomReq uses for the goods list under the same hot/goods
        // path.
        return "v3";
    }

    @Override
    protected String getPath() {
        return "/hot/goods/classify";
    }
}
