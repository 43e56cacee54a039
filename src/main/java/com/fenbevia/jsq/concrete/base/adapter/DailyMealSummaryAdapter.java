/*
 * Shows each PicWall as one PicWallView row built in code, with the empty-list hint taken from the
 * class annotation. Each view gets the picture click listener when its holder is created. So
 * setPicClickListener must be called before rows are created; holders made earlier keep the
 * listener they were given.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseListAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.PicWall;
import com.fenbevia.jsq.concrete.base.request.DailyMealPicWallReq;
import com.fenbevia.jsq.widget.PicWallView;

@EmptyHintAnnotation(getHintStringRes = R.string.mine_tab_hint51)
public class DailyMealSummaryAdapter extends BaseListAdapter<PicWall, DailyMealPicWallReq, DailyMealSummaryAdapter.Holder> {

    /**
     * Null until setPicClickListener is called.
     */
    private PicWallView.OnPicClickListener picClickListener;

    public DailyMealSummaryAdapter(Context context, DailyMealPicWallReq vReq) {
        // Delegates with no header view.
        this(context, vReq, null);
    }

    public DailyMealSummaryAdapter(Context context, DailyMealPicWallReq vReq, View headerView) {
        super(context, vReq, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int type) {
        Holder holder = new Holder(new PicWallView(parent.getContext()));
        holder.picWallView.setOnPicClickListener(picClickListener);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, PicWall data, int position) {
        holder.picWallView.setData(data);
    }

    static class Holder extends BaseHolder {

        PicWallView picWallView;

        public Holder(View itemView) {
            super(itemView);
            // createItemViewHolder builds the item view as a PicWallView, so the cast holds for
            // those rows.
            picWallView = (PicWallView)itemView;
        }
    }

    public void setPicClickListener(PicWallView.OnPicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }
}
