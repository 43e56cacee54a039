/*
 * Binds ExperienceItem cards with a cover image, title, creator name and avatar, and a praise
 * count. Items with a video id also get a play icon, and type 2 items get a tag. Row, avatar and
 * creator-name taps share one onClick that reads the item from the common_data tag set in
 * bindItemAt. Praise taps instead go to an anonymous listener created on each bind, which changes
 * the count text locally and then notifies upClickListener. The footer is shrunk to zero size.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.RecommendReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

/**
 * Experience items shown with a like counter. A row click goes to the inherited itemClickListener.
 * Taps on the creator name or avatar go to creatorClickListener.
 */
public class DryCargoFiveItemAdapter extends PageAdapter<ExperienceItem, RecommendReq, DryCargoFiveItemAdapter.Holder> implements View.OnClickListener {

    private OnItemClickListener creatorClickListener;

    private OnUpClickListener upClickListener;

    public DryCargoFiveItemAdapter(Context context, RecommendReq baseListReq) {
        super(context, baseListReq);
    }


    @Override
    public void onClick(View v) {
        // The instanceof check turns a missing or foreign tag into null, which both branches then
        // ignore.
        ExperienceItem experienceItem = null;
        if(v.getTag(R.id.common_data) instanceof ExperienceItem) {
            experienceItem = (ExperienceItem) v.getTag(R.id.common_data);
        }
        switch (v.getId()){
            case R.id.container_id:
                if(null != experienceItem && null != itemClickListener){
                    itemClickListener.onItemClick(experienceItem);
                }
                break;
            case R.id.tv_create_name:
            case R.id.user_icon:
                if(null != experienceItem && null != creatorClickListener){
                    creatorClickListener.onCreatorClick(experienceItem.getCreateId());
                }
                break;
        }
    }

    @Override
    protected void loadMore(int offset, int limit) {

    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int type) {
        Holder holder = new Holder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.experience_item_layout_v2, parent, false)
        );
        // Wired once per holder; the praise count gets its listener in bindItemAt instead, because
        // that listener captures the bound item.
        holder.itemView.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.createNameText.setOnClickListener(this);
        return holder;
    }



    @Override
    public void bindItemAt(final Holder holder, @SuppressLint("RecyclerView") final ExperienceItem item, int index) {
        if(!TextUtils.isEmpty(item.getVideoId())){
            holder.playIcon.setVisibility(View.VISIBLE);
        }else{
            holder.playIcon.setVisibility(View.GONE);
        }
        // Only type 2 items show the tag.
        holder.dryTagText.setVisibility(item.getType() == 2? View.VISIBLE : View.GONE);
        // All three clickable views carry the item, so onClick can find it from whichever one was
        // tapped.
        holder.itemView.setTag(R.id.common_data, item);
        holder.userIcon.setTag(R.id.common_data, item);
        holder.createNameText.setTag(R.id.common_data, item);
        holder.titleText.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.createNameText.setText(item.getCreateName() == null? "" : item.getCreateName());
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.head_male_icon, holder.userIcon);

        // The handler below parses this text back with Integer.valueOf; if it is not plain digits
        // the parse fails and the count is taken as 0.
        holder.upNumText.setText(CommonUtil.getNumString(item.getPraiseNum()));
        // The praise icon is set in code on every bind, with a 5dp gap converted to pixels through
        // DensityUtil.
        Drawable upIcon = holder.getContext().getResources().getDrawable(R.drawable.up_selector);
        holder.upNumText.setCompoundDrawablesWithIntrinsicBounds(upIcon, null, null, null);
        holder.upNumText.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));

        // The selected state mirrors isIfPraise and is what the handler below toggles.
        if (item.isIfPraise()) {
            holder.upNumText.setSelected(true);
        } else {
            holder.upNumText.setSelected(false);
        }

        // A new listener on each bind captures this holder and item, so the most recent bind
        // decides which item a tap updates.
        holder.upNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int num = 0;
                try {
                    num = Integer.valueOf(holder.upNumText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Selected means the count drops by one, never below 0; unselected means it rises
                // by one. Text 12 while selected gives 11; unparsable text while unselected gives
                // 1.
                if (holder.upNumText.isSelected()) {
                    holder.upNumText.setSelected(false);
                    if (num > 0) {
                        holder.upNumText.setText(num - 1 + "");
                    }
                    item.setIfPraise(true);

                } else {
                    holder.upNumText.setSelected(true);
                    holder.upNumText.setText((num + 1) + "");
                    item.setIfPraise(false);
                }
                
                // Called after the local update, with the item whose praise flag was just set.
                if (item != null && upClickListener != null) {
                    upClickListener.onUpClick(item);
                }
            }
        });

        //显示图片
        if(item.getImgs().size() > 0) {
            // Only the first image is shown; with no images the view is cleared.
            ImageUtil.getInstance().loadImage(item.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.imageView);
        } else {
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
        }
        // Only the fifth item, index 4, gets a 100px right margin, written straight into its
        // RecyclerView layout params.
        if(index == 4){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.rightMargin = 100;
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Hides the footer by giving it a 0x0 size; a footer without layout params is left as it is.
     */
    @Override
    protected void adjustFooterHeight(BaseHolder footer) {
        ViewGroup.LayoutParams params = footer.itemView.getLayoutParams();
        if(null == params) {
            return;
        }
        params.height = 0;
        params.width = 0;
        footer.itemView.setLayoutParams(params);
    }

    public void setUpClickListener(OnUpClickListener upClickListener) {
        this.upClickListener = upClickListener;
    }

    /**
     * Fills creatorClickListener, used for creator taps, not the inherited row listener.
     */
    public void setCreatorClickListener(OnItemClickListener itemClickListener) {
        this.creatorClickListener = itemClickListener;
    }

    /**
     * Callback for creator taps; it receives the tapped item's creator id.
     */
    public interface OnItemClickListener {
        void onCreatorClick(String createId);
    }

    /**
     * Called after each praise tap with the tapped item.
     */
    public interface OnUpClickListener{
        void onUpClick(ExperienceItem experienceItem);
    }

    /**
     * Looks up each card view once at inflation so bindItemAt can set them without searching
     * again.
     */
    static class Holder extends BaseHolder {
        ImageView imageView;
        TextView watchNumText;
        TextView titleText;
        TextView createNameText;
        RoundedImageView userIcon;
        TextView upNumText;
        ImageView playIcon;
        TextView dryTagText;
        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            watchNumText = (TextView) itemView.findViewById(R.id.tv_watch_num);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            createNameText = (TextView) itemView.findViewById(R.id.tv_create_name);
            userIcon = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            upNumText = (TextView) itemView.findViewById(R.id.tv_up_num);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            dryTagText = (TextView) itemView.findViewById(R.id.tv_dry_tag);
        }
    }
}
