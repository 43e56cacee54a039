/*
 * Fills a tab strip with StrategyTab names loaded through StrategyTabReq and highlights one
 * selected tab. Each time tab data is parsed, the FragmentPagerAdapter passed in is told to
 * refresh, so its pages can follow the tabs. A tap first calls the registered OnTabSelectListener
 * with the row view, then moves the highlight to the position stored in that view's tag. The
 * footer row is collapsed to zero size.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.bean.StrategyTab;
import com.fenbevia.jsq.concrete.base.request.StrategyTabReq;

import java.util.List;

public class StrategyTabRecyclerViewAdapter extends PageAdapter<StrategyTab, StrategyTabReq, BaseHolder> implements View.OnClickListener {
    /**
     * Index of the highlighted tab, starting at 0; it is not checked against the item count, so an
     * index past the end highlights no tab.
     */
    private int selectedIndex = 0;
    private final FragmentPagerAdapter pagerAdapter;

    /**
     * Rebinds every row, because both the old and the new selected tab must change style.
     */
    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

    private static class Holder extends BaseHolder {
        private final TextView title;
        private final View line;

        Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.line);
        }
    }

    public StrategyTabRecyclerViewAdapter(@NonNull Context context, StrategyTabReq request, FragmentPagerAdapter pagerAdapter) {
        super(context, request);
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onParsed(List<StrategyTab> data) {
        // The base handling runs first; only then is the pager adapter refreshed, so it is
        // notified after the tab data has been handled.
        super.onParsed(data);
        pagerAdapter.notifyDataSetChanged();
    }


    private OnTabSelectListener listener;

    @Override
    public void onClick(View v) {
        // The listener gets the tapped view and can read the position from its R.id.common_data
        // tag, the same way the next line does.
        listener.onTabSelected(v);
        setSelectedPosition((Integer) v.getTag(R.id.common_data));
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(BaseHolder holder, StrategyTab data, int position) {
        Holder h = (Holder) holder;
        h.title.setText(data.getName());
        // The position is boxed as an Integer; onClick casts it back to choose the selected tab.
        h.itemView.setTag(R.id.common_data, position);
        // The selected tab shows its underline and a 15 sp bold title; others use 14 sp regular
        // text and keep the underline INVISIBLE so every tab keeps the same height.
        if (position == selectedIndex) {
            h.line.setVisibility(View.VISIBLE);
            h.title.setTextSize(15);
            h.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            h.line.setVisibility(View.INVISIBLE);
            h.title.setTextSize(14);
            h.title.setTypeface(Typeface.DEFAULT);
        }
    }


    // Collapses the footer view to zero size
    @Override
    protected void adjustFooterHeight(BaseHolder holder) {
        // With no layout params there is nothing to shrink, so the footer is left as it is.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.height = 0;
        lp.width = 0;
        holder.itemView.setLayoutParams(lp);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(View view);
    }
}
