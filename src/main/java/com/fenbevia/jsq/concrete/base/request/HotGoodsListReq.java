/*
 * A paged loader for hot-goods Product items at API version v3, needing login and annotated for
 * cache loading. Its constructors either keep the base paging setup or set an explicit page size,
 * and each attaches a parse observer through addParseObserver.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class HotGoodsListReq extends PageLoader<Product> {
    public static final int HOT_GOODS_REQUEST_CODE = 44;

    /**
     * The no-argument form passes a null observer on to addParseObserver.
     */
    public HotGoodsListReq() {
        this(null);
    }

    public HotGoodsListReq(OnParseObserver2<? super List<Product>> onParseObserver) {
        super(HOT_GOODS_REQUEST_CODE);
        addParseObserver(onParseObserver);
    }

    public HotGoodsListReq(int pageSize, OnParseObserver2<? super List<Product>> onParseObserver) {
        // Passes 0 as the middle base argument together with the caller's pageSize. The
        // one-argument constructor leaves that setup to the base.
        super(HOT_GOODS_REQUEST_CODE, 0, pageSize);
        addParseObserver(onParseObserver);
    }

    @Override
    protected String getApiVersion() {
        return "v3";
    }

    @Override
    protected String getPath() {
        return "/hot/goods";
    }

    @Override
    protected Product parseItemObject(JSONObject json) throws JSONException {
        return new Product(json);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Returns the base pairs unchanged. Any extra query pair for this path would be appended
        // here.
        return super.createParams();
    }
}
