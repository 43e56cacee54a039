/*
 * Reuses MyProductWindowAdapter, changing only two things: the empty-list hint becomes
 * product_recom_15, and getActivity casts the clicked view's context to
 * PreviewMyProtuctWindowActivity. Both constructors forward every argument to the parent
 * unchanged.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.concrete.main.vip.product.PreviewMyProtuctWindowActivity;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_15)
public class PreviewMyProductWindowAdapter extends MyProductWindowAdapter {

    public PreviewMyProductWindowAdapter(@NonNull Context context, boolean showAddButton, boolean showSelector, MyProductWindowReq req) {
        super(context, showAddButton, showSelector, req);
    }

    public PreviewMyProductWindowAdapter(@NonNull Context context, boolean showAddButton, boolean showSelector, MyProductWindowReq req, boolean hideCommission) {
        super(context, showAddButton, showSelector, req, hideCommission);
    }

    @Override
    protected Activity getActivity(View v){
        return (PreviewMyProtuctWindowActivity) v.getContext();
    }
}
