/*
 * Deletes several goods in one call. getPath encodes their ids as a comma-separated ids query
 * inside the path string it returns, and parseObject returns null without reading the response.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除我的商品
 */
@RequireLogin
public class DeleteMyProductReq extends Delete<Void> {

    public static final int requestCode = 88;

    /**
     * The list is kept by reference, so changes the caller makes before the path is built show up
     * in the query.
     */
    private ArrayList<String> goodsIds;

    public DeleteMyProductReq(ArrayList<String> goodsIds, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, null, null, parseObserver);
        this.goodsIds = goodsIds;
    }

    @Override
    protected String getPath() {
        // With ids a, b and c the result is /taobao/goods?ids=a,b,c; an empty list appends no
        // query and returns /taobao/goods alone.
        StringBuilder builder = new StringBuilder();
        builder.append("/taobao/goods");
        for (int i = 0; i < goodsIds.size(); i++) {
            if (0 == i) {
                builder.append("?ids=");
                builder.append(goodsIds.get(i));
            } else {
                builder.append(",");
                builder.append(goodsIds.get(i));
            }
        }
        return builder.toString();
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }
}
