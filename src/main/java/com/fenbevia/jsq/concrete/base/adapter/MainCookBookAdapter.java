/*
 * Pages through cookbook recipes from a CookBookReq and shows each one as a card with an image,
 * name, calories and a VIP badge; tapping a card opens the recipe detail screen by id. setKeyword
 * changes the search term on the shared request, which takes effect for the next load done by
 * PageAdapter. The footer is collapsed to zero size. bindItemAt gives the card at position 4 a
 * wider right margin and restores the original margin on every other card, because holders are
 * recycled between positions.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.CookBook;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.Locale;

@EmptyHintAnnotation(getHintStringRes = R.string.reduce_weight_4)
public class MainCookBookAdapter extends PageAdapter<CookBook, CookBookReq, MainCookBookAdapter.Holder> implements View.OnClickListener {
    public MainCookBookAdapter(@NonNull Context context, CookBookReq request) {
        super(context, request);
    }

    public void setKeyword(String keyword) {
        // Only the request is changed; nothing is reloaded here.
        getRequest().setSearch(keyword);
    }

    @Override
    public void onClick(View v) {
        CookBook cookBook= (CookBook) v.getTag(R.id.common_data);
        // The tag comes from bindItemAt, so a card is tagged before it can be clicked.
        v.getContext().startActivity(CookBookDetailActivity.newIntent(v.getContext(),cookBook.getId()));
    }

    @Override
    protected void loadMore(int offset, int limit) {

    }

    public MainCookBookAdapter(@NonNull Context context, @Nullable View headerView, CookBookReq request) {
        super(context, headerView, request);
    }

    /**
     * Sets width and height to 0 so the footer takes no space; nothing happens if the footer has
     * no layout params yet.
     */
    @Override
    protected void adjustFooterHeight(BaseHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) return;
        params.width = 0;
        params.height = 0;
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_cook_book_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        // Made visible once at creation, and bindItemAt always fills it.
        holder.caloriesView.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void bindItemAt(Holder viewHolder, CookBook itemEntity, int position) {
                // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
                // shift.
                if(itemEntity.isIfVip()){
                    viewHolder.vipView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.vipView.setVisibility(View.INVISIBLE);
                }


        viewHolder.itemView.setTag(R.id.common_data, itemEntity);
        // pic_nor_340 is shown while the image loads.
        ImageUtil.getInstance().loadImage(itemEntity.getImg(), R.drawable.pic_nor_340, viewHolder.imageView);
        viewHolder.titleView.setText(itemEntity.getName());
        StringBuffer stringBuffer = new StringBuffer();
        // Formats with two decimals in the Chinese locale, e.g. 123.456 becomes "123.46" followed
        // by the unit text; getCalories must not be null.
        stringBuffer.append(String.format(Locale.CHINA, "%.2f", itemEntity.getCalories().doubleValue()))
                .append("千卡");
        viewHolder.caloriesView.setText(stringBuffer);
        // Position 4 gets a right margin of 100 pixels. Every other position gets back the margin
        // recorded in the holder, so a recycled holder does not carry the 100 over to another
        // item.
        if(position==4){
            RecyclerView.LayoutParams params= (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            params.rightMargin = 100;
            viewHolder.itemView.setLayoutParams(params);
        }else if(viewHolder.itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            if(params.rightMargin != viewHolder.defaultRightMargin){
                params.rightMargin = viewHolder.defaultRightMargin;
                viewHolder.itemView.setLayoutParams(params);
            }
        }
    }

    static class Holder extends BaseHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView caloriesView;
        private ImageView vipView;
        /**
         * Right margin read from the inflated layout params when the holder is built, or 0 if
         * those params carry no margins.
         */
        private int defaultRightMargin;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            caloriesView = itemView.findViewById(R.id.tv_calories);
            vipView=itemView.findViewById(R.id.iv_vip);
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            defaultRightMargin = lp instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) lp).rightMargin : 0;
        }
    }
}
