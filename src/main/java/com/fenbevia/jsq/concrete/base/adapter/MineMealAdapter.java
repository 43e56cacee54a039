/*
 * Shows a paged, pull-to-refresh list of meal records, each drawn by a RecordView created in code
 * instead of inflated. Records with no positive calorie total stay in the list but collapse to
 * zero size. Each holder remembers its original layout params so that a recycled, collapsed row
 * can be restored. One record-click listener set on the adapter is passed to every RecordView at
 * bind time.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.concrete.base.bean.RecordBean;
import com.fenbevia.jsq.concrete.base.request.RecordReq;
import com.fenbevia.jsq.concrete.main.vip.summary.RecordView;

public class MineMealAdapter extends SwipeRefreshPageAdapter<RecordBean, RecordReq, MineMealAdapter.Holder> {

    /**
     * Applied to each RecordView in bindItemAt, so a listener set later only reaches rows bound
     * after that.
     */
    private RecordView.OnRecordClickListener recordClickListener;

    public MineMealAdapter(SwipeRefreshLayout layout, RecordReq request) {
        this(layout, request, null);
    }

    public MineMealAdapter(SwipeRefreshLayout layout, RecordReq request, View headerView) {
        super(layout, request, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(new RecordView(parent.getContext()));
        // A view built in code has no layout params. The default from the recycler's layout
        // manager is borrowed so there is something to restore later.
        if (holder.itemView.getLayoutParams() == null && parent instanceof RecyclerView
                && ((RecyclerView) parent).getLayoutManager() != null) {
            holder.itemView.setLayoutParams(((RecyclerView) parent).getLayoutManager().generateDefaultLayoutParams());
        }
        // Saved per holder as the params to return to after the row has been collapsed.
        holder.normalParams = holder.itemView.getLayoutParams();
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, RecordBean item, int position) {
        // A null record or a calorie total of 0 or less collapses the row. GONE hides it, and the
        // 0×0 params make the recycler give it no space.
        if(item == null || item.getTotalCalories() <= 0){
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Restores the saved params by reference, and only when they were swapped out, so rows
            // that were never collapsed are not re-laid out.
            if (holder.normalParams != null && holder.itemView.getLayoutParams() != holder.normalParams) {
                holder.itemView.setLayoutParams(holder.normalParams);
            }
        }
        holder.recordView.setData(item);
        holder.recordView.setOnRecordClickListener(recordClickListener);
    }

    public void setOnRecordClickListener(RecordView.OnRecordClickListener listener){
        this.recordClickListener = listener;
    }

    static class Holder extends BaseHolder {
        RecordView recordView;
        ViewGroup.LayoutParams normalParams;
        public Holder(View view) {
            super(view);
            recordView = (RecordView) view;
        }
    }
}
