/*
 * Binds paged experience search results into cards inside a swipe-refresh list. search puts the
 * keyword on the request held by the base adapter and calls load, and each result then reaches
 * bindItemAt. Every card is tagged with its item, so the single onClick can pass the item to the
 * inherited item listener. The up count gets its own listener on each bind, which flips the
 * selected state, changes the shown count locally and then notifies the up listener. The first
 * image's height comes from its size ratio and the stored card width.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.SearchExpReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

@EmptyHintAnnotation(getBackgroundColor = R.color.colorWhite)
public class SearchExpAdapter extends SwipeRefreshPageAdapter<ExperienceItem, SearchExpReq, SearchExpAdapter.Holder>
        implements View.OnClickListener{

    /**
     * Chains to the three-argument constructor with no header view. The width is then stored in dp
     * and converted to pixels on every bind, e.g. a card of 180 dp is kept as 175 dp.
     */
    public SearchExpAdapter(@NonNull SwipeRefreshLayout srl, SearchExpReq req, float cardWidth) {
        this(srl, req, null);
        this.cardWidth = cardWidth - 5;
    }

    /**
     * Card width in dp, already reduced by 5, read only in bindItemAt to size the first image. It
     * stays 0 when the header-view constructor is called directly.
     */
    private float cardWidth;

    /**
     * Writes the keyword into the request the base adapter holds, then calls load so the next
     * fetch uses it.
     */
    public void search(String keyword) {
        getRequest().setKeyword(keyword);
        load();
    }
    @Override
    public void onClick(View v) {
        // Only the row container is handled. The tagged item comes from bindItemAt.
        if(v.getId() == R.id.container_id){
            ExperienceItem item = null;
            if (v.getTag(R.id.common_data) instanceof ExperienceItem) {
                item = (ExperienceItem) v.getTag(R.id.common_data);
            }
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }
    }

    /**
     * The card-width constructor chains here with a null header; calling this one directly leaves
     * cardWidth at 0.
     */
    public SearchExpAdapter(SwipeRefreshLayout srl, SearchExpReq req, View headerView){
        super(srl, req, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        Holder holder = new Holder(LayoutInflater.from(ctx).inflate(R.layout.experience_item_layout, parent, false));
        // One listener instance serves every row. The row's item comes from the tag set in
        // bindItemAt, not from the holder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(final Holder holder, final ExperienceItem experienceItem, int position) {
        // The tag is rewritten on every bind because holders are recycled across positions, and
        // onClick reads it back.
        holder.itemView.setTag(R.id.common_data, experienceItem);
        holder.watchNum.setText(CommonUtil.getNumString(experienceItem.getBrowseNUm()));
        holder.watchNum.setVisibility(View.VISIBLE);
        holder.title.setText(experienceItem.getTitle()==null ? "" : experienceItem.getTitle());
        holder.createName.setText(experienceItem.getCreateName()==null ? "" : experienceItem.getCreateName());
        ImageUtil.getInstance().loadImage(experienceItem.getIcon(), R.drawable.head_male_icon, holder.userIcon);
        holder.upNum.setText(CommonUtil.getNumString(experienceItem.getPraiseNum()));
        // Selector drawable whose look follows the selected state set just below.
        Drawable icon = holder.getContext().getResources().getDrawable(R.drawable.up_selector);
        holder.upNum.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        holder.upNum.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5f));
        // Both branches set the state, since a recycled holder would otherwise keep the previous
        // row's selection.
        if(experienceItem.isIfPraise()){
            holder.upNum.setSelected(true);
        }else {
            holder.upNum.setSelected(false);
        }
        // A new listener is set on each bind and captures this holder and item, replacing the one
        // left from an earlier row.
        holder.upNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed back from the displayed text. If that text is not a plain
                // integer, the exception is printed and upNum stays 0.
                int upNum = 0;
                try{
                    upNum = Integer.valueOf(holder.upNum.getText().toString().trim());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                // Selected means currently upped: deselect and decrement, never below 0; otherwise
                // select and increment. For example, "7" while selected becomes "6" and
                // unselected.
                if(holder.upNum.isSelected()){
                    holder.upNum.setSelected(false);
                    if(upNum > 0){
                        holder.upNum.setText((upNum - 1) + "");
                    }
                    experienceItem.setIfPraise(true);
                }else {
                    holder.upNum.setSelected(true);
                    holder.upNum.setText((upNum + 1) + "");
                    experienceItem.setIfPraise(false);
                }
                if(experienceItem != null && upClickListener != null){
                    upClickListener.onUpClick(experienceItem);
                }
            }
        });
        // getImgs() must not be null here. Only the first image is shown.
        if(experienceItem.getImgs().size()>0){
            String size = experienceItem.getImgs().get(0).getSize();
            // The ratio is width over height, and any size other than "3:4" or "4:3" stays square.
            // For example, "3:4" with a 300 px width gives a height of round(300 / 0.75) = 400 px.
            float ratio = 1;
            if(size.equals("3:4")){
                ratio = 3f / 4f;
            }
            if(size.equals("4:3")){
                ratio = 4f / 3f;
            }
            // cardWidth is converted from dp to px on each bind, using the image view's context.
            int width = DensityUtil.dpToPx(holder.icon.getContext(),cardWidth);
            int height = Math.round(width / ratio);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            holder.icon.setLayoutParams(params);
            ImageUtil.getInstance().loadImage(experienceItem.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.icon);
        }else {
            // Glide's clear cancels any load left from the row this holder showed before, so a
            // recycled card drops that image.
            Glide.with(holder.icon.getContext()).clear(holder.icon);
        }
    }

    /**
     * Caches the card's child views once per inflated row.
     */
    static class Holder extends BaseHolder{

        ImageView icon;
        TextView watchNum;
        TextView title;
        TextView createName;
        RoundedImageView userIcon;
        TextView upNum;

        public Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_image);
            watchNum = (TextView) itemView.findViewById(R.id.tv_watch_num);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            createName = (TextView) itemView.findViewById(R.id.tv_create_name);
            userIcon = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            upNum = (TextView) itemView.findViewById(R.id.tv_up_num);
        }
    }

    /**
     * Called after the local up toggle, with the item's praise flag already changed.
     */
    public interface OnUpClickListener{
        void onUpClick(ExperienceItem item);
    }

    /**
     * When this is null, up taps only change the displayed count and state.
     */
    private OnUpClickListener upClickListener;

    public void setOnUpClickListener(OnUpClickListener listener){
        this.upClickListener = listener;
    }

}
