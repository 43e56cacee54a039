/*
 * Reuses MyProductWindowAdapter for the product-window editing screen. It changes only the
 * empty-list hint, through the class annotation, and how the hosting activity is found.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.concrete.main.vip.product.EditMyProductWindowActivity;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_15)
public class EditMyProductWindowAdapter extends MyProductWindowAdapter {

    public EditMyProductWindowAdapter(@NonNull Context context, boolean load, boolean shouldAdjustFooterAtFirst, MyProductWindowReq request) {
        super(context, load, shouldAdjustFooterAtFirst, request);
    }

    /**
     * Casts the item view's context, so these rows must live inside EditMyProductWindowActivity or
     * the cast throws ClassCastException.
     */
    @Override
    protected Activity getActivity(View itemView) {
        return (EditMyProductWindowActivity) itemView.getContext();
    }


}
