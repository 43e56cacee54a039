/*
 * Feeds a paged, pull-to-refresh staggered grid of ExperienceItem cards that sits below an
 * optional header. Loading and paging come from SwipeRefreshPageAdapter with a RecommendReq. This
 * class inflates the cards, sizes each cover image from the column width and the first image's
 * aspect string, and keeps the praise count and selected state on screen. Clicks on the row, the
 * creator avatar and the creator name all go through one shared onClick, which reads the item from
 * the view tag that bindItemAt set. The up-count click is handled by a separate listener built at
 * each bind.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.RecommendReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

public class RecommendAdapter extends SwipeRefreshPageAdapter<ExperienceItem, RecommendReq, RecommendAdapter.Holder>
        implements View.OnClickListener {

    /**
     * Its interface is named OnItemClickListener, but its only method is onCreatorClick, so it
     * receives only creator ids.
     */
    private OnItemClickListener creatorClickListener;
    private OnUpClickListener upClickListener;
    /**
     * Column width in dp, converted to pixels in bindItemAt. It stays 0 when the three-argument
     * constructor is used.
     */
    private float columnWidth;

    public RecommendAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, RecommendReq baseReq,
                            View headerView, float columnWidth) {
        this(swipeRefreshLayout, baseReq, headerView);
        // Five dp are taken off the given width, so a 180 dp column yields 175 dp covers.
        this.columnWidth = columnWidth - 5;
    }

    /**
     * A hidden header gets height 0 and a visible one gets WRAP_CONTENT. Its margins are zeroed in
     * both cases, so a hidden header leaves no gap above the grid.
     */
    @Override
    protected void adjustHeaderHeight(BaseHolder headerHolder) {
        ViewGroup.LayoutParams layoutParams = headerHolder.itemView.getLayoutParams();
        if (layoutParams == null) { return; }

        layoutParams.height = isHeaderVisible() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layoutParams;
            lp.bottomMargin = lp.topMargin = lp.leftMargin = lp.rightMargin = 0;
        }
        headerHolder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only items laid out by a StaggeredGridLayoutManager carry span settings, so any other
        // layout manager is left alone.
        if (layoutParams == null || !(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;

        int type = holder.getItemViewType();
        // The header spans every column. Other rows are set back to a single span explicitly, so
        // the value never depends on earlier state.
        if (type == TYPE_HEADER) {
            lp.setFullSpan(true);
        } else {
            lp.setFullSpan(false);
        }
    }

    @Override
    public void onClick(View v) {

        ExperienceItem item = null;
        // The tag is set in bindItemAt. A view without an ExperienceItem tag leaves item null, and
        // nothing is dispatched.
        if (v.getTag(R.id.common_data) instanceof ExperienceItem) {
            item = (ExperienceItem) v.getTag(R.id.common_data);
        }

        switch (v.getId()) {
            case R.id.container_id:

                // Row clicks go to the inherited itemClickListener. setCreatorClickListener in this
                // class fills creatorClickListener, which only receives creator clicks.
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
                break;
            // The avatar and the name both report the same creator id.
            case R.id.user_icon:
            case R.id.tv_create_name:
                if (item != null && creatorClickListener != null) {
                    creatorClickListener.onCreatorClick(item.getCreateId());
                }
                break;
        }
    }

    public RecommendAdapter(SwipeRefreshLayout swipeRefreshLayout, RecommendReq req, View headerView) {
        super(swipeRefreshLayout, req, headerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.experience_item_layout, parent, false);
        Holder holder = new Holder(view);
        // The adapter itself is the listener for all three views, and onClick tells them apart by
        // view id.
        holder.itemView.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.createNameView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, final ExperienceItem item, int position) {
        // TextUtils.isEmpty treats null as empty, so the play icon shows only for a non-empty
        // video id.
        if(!TextUtils.isEmpty(item.getVideoId())){
            holder.playIcon.setVisibility(View.VISIBLE);
        }else{
            holder.playIcon.setVisibility(View.GONE);
        }

        // The dry tag shows only for items whose type is 2.
        holder.dryTagView.setVisibility(item.getType() == 2 ? View.VISIBLE : View.GONE);
        // All three clickable views carry the current item under common_data, which is what
        // onClick reads back.
        holder.itemView.setTag(R.id.common_data, item);
        holder.userIcon.setTag(R.id.common_data, item);
        holder.createNameView.setTag(R.id.common_data, item);
        holder.titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.createNameView.setText(item.getCreateName() != null ? item.getCreateName() : "");
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.head_male_icon, holder.userIcon);

        holder.upNumView.setText(CommonUtil.getNumString(item.getPraiseNum()));

        Drawable upIcon = holder.getContext().getResources().getDrawable(R.drawable.up_selector);

        holder.upNumView.setCompoundDrawablesWithIntrinsicBounds(upIcon, null, null, null);
        holder.upNumView.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));

        // The selected state mirrors the item's praise flag, so a recycled card does not keep the
        // previous card's state.
        if (item.isIfPraise()) {
            holder.upNumView.setSelected(true);
        } else {
            holder.upNumView.setSelected(false);
        }

        // A fresh listener is set at every bind, replacing the last one, so a click always refers
        // to the item now bound.
        holder.upNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update UI
                int upNum = 0;
                try {
                    // The count is read back from the displayed text. If the text is not a plain
                    // integer, parsing fails and upNum stays 0. Tracing two cases: a selected card
                    // showing "12" drops to "11", and an unselected one rises to "13".
                    upNum = Integer.valueOf(holder.upNumView.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (holder.upNumView.isSelected()) {
                    holder.upNumView.setSelected(false);
                    // The count never goes below zero. At 0 the text is left unchanged.
                    if (upNum > 0)
                        holder.upNumView.setText(upNum - 1 + "");
                    item.setIfPraise(true);
                } else {
                    holder.upNumView.setSelected(true);
                    holder.upNumView.setText(upNum + 1 + "");
                    item.setIfPraise(false);
                }

                // The outside listener is called only after the card has already updated itself.
                if (item != null && upClickListener != null) {
                    upClickListener.onUpClick(item);
                }
            }
        });


        // The cover's aspect comes from the first image's size string: "3:4" gives ratio 0.75,
        // "4:3" gives 4/3, and anything else gives 1. Height is width divided by ratio. For a 300
        // px width, "3:4" gives 400 px and "4:3" gives 225 px.
        if (item.getImgs().size() > 0) {
            String size = item.getImgs().get(0).getSize();
            float ratio = 1;
            if (size.equals("3:4")) {
                ratio = 0.75f;
            }
            if (size.equals("4:3")) {
                ratio = 4 / 3f;
            }
            int targetWidth = DensityUtil.dpToPx(holder.coverImage.getContext(), columnWidth);
            int targetHeight = Math.round(targetWidth / ratio);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(targetWidth, targetHeight);
            holder.coverImage.setLayoutParams(lp);
            ImageUtil.getInstance().loadImage(item.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.coverImage);
        } else {
            // With no images, any pending or shown load is cleared, so a recycled card drops its
            // old cover.
            Glide.with(holder.coverImage.getContext()).clear(holder.coverImage);
        }
    }

    public void setUpClickListener(OnUpClickListener listener) {
        this.upClickListener = listener;
    }

    public void setCreatorClickListener(OnItemClickListener listener) {
        this.creatorClickListener = listener;
    }

    static class Holder extends BaseHolder {
        ImageView coverImage;
        TextView watchNumView;
        TextView titleView;
        TextView createNameView;
        RoundedImageView userIcon;
        TextView upNumView;
        ImageView playIcon;
        TextView dryTagView;

        public Holder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
            watchNumView = (TextView) itemView.findViewById(R.id.tv_watch_num);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            createNameView = (TextView) itemView.findViewById(R.id.tv_create_name);
            userIcon = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            upNumView = (TextView) itemView.findViewById(R.id.tv_up_num);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            dryTagView = (TextView) itemView.findViewById(R.id.tv_dry_tag);
        }
    }

    public interface OnItemClickListener {
        void onCreatorClick(String createId);
    }

    public interface OnUpClickListener {
        void onUpClick(ExperienceItem item);
    }
}
