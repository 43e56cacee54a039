/*
 * Reuses AddProductAdapter, changing only its empty-list hint and how it resolves the activity
 * from a view's context. getActivity casts that context to LinkAddProductActivity, so the views
 * must be hosted by that activity or a ClassCastException is thrown.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.request.TaobaoProductReq;
import com.fenbevia.jsq.concrete.main.vip.product.LinkAddProductActivity;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_2)
public class LinkAddProductAdapter extends AddProductAdapter {
    public LinkAddProductAdapter(@NonNull Context context, TaobaoProductReq taobaoProductReq) {
        super(context, taobaoProductReq);
    }

    @Override
    protected Activity getActivity(View view) {
        return (LinkAddProductActivity) view.getContext();
    }
}
