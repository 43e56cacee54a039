/*
 * Adapter for a pull-to-refresh grid of recipes, fed by a CookBookReq that search and filter
 * change before reloading. Each card shows an image, title, a VIP badge and calories with two
 * decimals. A tap reads the CookBook tagged on the card in bindItemAt and opens the detail screen.
 * If setClassifyName was called, the intent also carries that classification. The first two
 * positions get a fixed top margin, and all other positions get back the margin the holder had
 * from its layout.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.concrete.base.bean.CookBook;
import com.fenbevia.jsq.concrete.base.bean.CookBookType;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CookBookAdapter extends SwipeRefreshPageAdapter<CookBook, CookBookReq, CookBookAdapter.Holder> implements View.OnClickListener {

    /**
     * When not null, detail screens are opened through the variant that also passes this
     * classification.
     */
    private String classifyName;

    public CookBookAdapter(@NonNull SwipeRefreshLayout refreshLayout, CookBookReq request) {
        super(refreshLayout, request);
    }

    public void setClassifyName(String classifyName){
        this.classifyName = classifyName;
    }

    /**
     * Puts the keyword into the shared request and then calls load, so the next fetch uses it.
     */
    public void search(String key) {
        ((CookBookReq)getRequest()).setSearch(key);
        load();
    }

    /**
     * The cast needs the given context to be a BaseFragmentActivity.
     */
    protected BaseFragmentActivity getFragmentActivity(Context context) {
        return (BaseFragmentActivity) context;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in bindItemAt, so every bound card carries its current CookBook.
        CookBook item = (CookBook) v.getTag(R.id.common_data);
        v.getContext().startActivity(createIntent(v.getContext(), item));
    }

    public CookBookAdapter(@NonNull SwipeRefreshLayout refreshLayout, @Nullable View header, CookBookReq request) {
        super(refreshLayout, request, header);
    }

    @Override
    protected void loadMore(int pageNo, int pageSize) {
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cook_book_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        // Saved so that bindItemAt can restore the layout's own margin when a holder used at
        // position 0 or 1 is later reused further down.
        holder.baseTopMargin = ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin;
        // Set once per holder, because nothing in bindItemAt hides the calories view.
        holder.caloriesView.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, CookBook item, int pos) {
        // The cast here needs the RecyclerView to use a StaggeredGridLayoutManager. The 10 is in
        // raw pixels, not dp.
        if (pos == 0 || pos == 1){
            ViewGroup.MarginLayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.topMargin = 10;
            holder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            // Without this reset, a recycled holder would keep the 10 px margin from an earlier
            // top position.
            params.topMargin = holder.baseTopMargin;
            holder.itemView.setLayoutParams(params);
        }

        if (item.isIfVip()){
            holder.vipIcon.setVisibility(View.VISIBLE);
        }else{
            holder.vipIcon.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setTag(R.id.common_data, item);

        ImageUtil.getInstance().loadImage(item.getImg(), R.drawable.pic_nor_340, holder.imageView);
        holder.titleView.setText(item.getName());

        StringBuffer sb = new StringBuffer();
        // getCalories must not be null. A value of 123.456 shows as "123.46" followed by the unit
        // text.
        sb.append(String.format(Locale.CHINA, "%.2f", item.getCalories().doubleValue()))
                .append("千卡");
        holder.caloriesView.setText(sb);
    }

    /**
     * Stores the filter text, types and tags in the request together and then calls load.
     */
    public void filter(String filter, ArrayList<CookBookType> selectedTypes, ArrayList<String> selectedTags) {
        ((CookBookReq)getRequest()).setFilters(filter,selectedTypes,selectedTags);
        load();
    }

    /**
     * Which factory is used depends only on whether classifyName is set. Both pass the recipe id.
     */
    private Intent createIntent(Context context, CookBook item) {
        if (classifyName != null){
            return CookBookDetailActivity.newIntentWithType(context, item.getId(), classifyName);
        }

        return CookBookDetailActivity.newIntent(context, item.getId());
    }

    @Override
    protected View createEmptyView(Context context) {
        return null;
    }


    static class Holder extends BaseHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView caloriesView;
        private ImageView vipIcon;
        /**
         * The top margin from the inflated layout, captured in createItemViewHolder.
         */
        private int baseTopMargin;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            caloriesView = (TextView) itemView.findViewById(R.id.tv_calories);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
        }
    }

}
