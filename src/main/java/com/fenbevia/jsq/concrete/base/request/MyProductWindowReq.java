/*
 * Pages through the products in a user's shop window from "/homePage/shop-window". The "userId"
 * parameter is either the id given to the constructor or, when none is set, the current user's
 * token. Each item is parsed into a Product.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class MyProductWindowReq extends PageLoader<Product> {
    private String userId;

    public MyProductWindowReq() {
        // With no id given, the field holds an empty string, and createParams then uses the
        // current user's token.
        this.userId = "";
    }

    public MyProductWindowReq(String userId) {
        this.userId = userId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> list = super.createParams();
        // A null or empty userId falls back to the current user's token, so the own window is
        // loaded.
        if (TextUtils.isEmpty(userId)) {
            list.add(new NameValueParams("userId", AppManager.getInstance().getUserToken()));
        } else {
            list.add(new NameValueParams("userId", userId));
        }

        return list;
    }

    @Override
    protected Product parseItemObject(JSONObject item) throws JSONException {
        // Called for each item in a loaded page.
        return new Product(item);
    }

    @Override
    protected String getPath() {
        return "/homePage/shop-window";
    }
}
