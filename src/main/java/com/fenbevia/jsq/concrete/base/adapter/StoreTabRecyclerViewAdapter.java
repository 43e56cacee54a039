/*
 * Renders a paged list of product tabs from the request and marks one selected tab with a visible
 * line, a larger size and bold text. When parsed data arrives, the base handling runs first, then
 * the linked fragment pager adapter is notified and any loading view is hidden. A tab tap calls
 * the tab listener with the view and then moves the selection to the tapped position. The footer
 * row is collapsed to zero size.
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
import com.fenbevia.jsq.concrete.base.bean.ProductRecomTab;
import com.fenbevia.jsq.concrete.base.request.ProductRecomTabReq;

import java.util.List;

public class StoreTabRecyclerViewAdapter extends PageAdapter<ProductRecomTab, ProductRecomTabReq, BaseHolder> implements View
        .OnClickListener {


    public interface OnTabSelectListener{
        void onTabSelected(View v);
    }

    /**
     * A pager that is notified each time a new tab list is parsed. It is supplied once, in the
     * constructor.
     */
    private final FragmentPagerAdapter pagerAdapter;
    /**
     * Optional, and hidden after each parse if set.
     */
    private View loadingView;
    private int selectedIndex = 0;

    public void setLoadingView(View v){
        loadingView = v;
    }

    /**
     * Redraws every row, since both the old and the new selected tab change look.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void onParsed(List<ProductRecomTab> dataList) {
        super.onParsed(dataList);
        pagerAdapter.notifyDataSetChanged();
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // tabSelectListener is called without a null check, so it must be set before any tab can
        // be tapped. It runs before the selection moves.
        tabSelectListener.onTabSelected(v);
        // The tag is the Integer position set in bindItemAt.
        setSelectedIndex((Integer) v.getTag(R.id.common_data));
    }

    public StoreTabRecyclerViewAdapter(@NonNull Context context, ProductRecomTabReq request, FragmentPagerAdapter pagerAdapter) {
        super(context, request);
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        BaseHolder holder = new Holder(LayoutInflater.from(ctx).inflate(R.layout.item_tab_layout, parent,
                false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(BaseHolder viewHolder, ProductRecomTab productRecomTab, int position) {
        Holder tabHolder = (Holder) viewHolder;
        tabHolder.title.setText(productRecomTab.getName());
        // The position, not the bean, is tagged here, and onClick turns it into the selected
        // index.
        tabHolder.itemView.setTag(R.id.common_data, position);
        // Every branch sets all three properties, so a recycled row never keeps a previous
        // highlight. Text sizes are in sp: 15 when selected, 14 otherwise.
        if (position == selectedIndex) {
            tabHolder.line.setVisibility(View.VISIBLE);
            tabHolder.title.setTextSize(15);
            tabHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tabHolder.line.setVisibility(View.INVISIBLE);
            tabHolder.title.setTextSize(14);
            tabHolder.title.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected void adjustFooterHeight(BaseHolder footer) {
        ViewGroup.LayoutParams layoutParams = footer.itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = 0;
        layoutParams.width = 0;
        footer.itemView.setLayoutParams(layoutParams);
    }

    private static class Holder extends BaseHolder {

        private final TextView title;
        private final View line;

        Holder(@NonNull View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.line);
        }
    }

    private OnTabSelectListener tabSelectListener;

    public void setOnTabSelectListener(OnTabSelectListener listener){
        tabSelectListener = listener;
    }
}
