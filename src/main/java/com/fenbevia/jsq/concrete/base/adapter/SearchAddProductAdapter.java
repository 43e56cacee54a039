/*
 * Product-adding list used on the search screen. It reuses AddProductAdapter with a
 * TaobaoProductReq and carries product_recom_2 as its empty hint.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.request.TaobaoProductReq;
import com.fenbevia.jsq.concrete.main.vip.product.SearchAddProductActivity;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_2)
public class SearchAddProductAdapter extends AddProductAdapter{

    public SearchAddProductAdapter(@NonNull Context context, TaobaoProductReq req){
        super(context, req);
    };

    /**
     * The view's context must be a SearchAddProductActivity, or the cast throws.
     */
    @Override
    protected Activity getActivity(View view) {
        return (SearchAddProductActivity) view.getContext();
    }


}
