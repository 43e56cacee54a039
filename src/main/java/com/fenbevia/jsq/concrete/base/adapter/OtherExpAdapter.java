/*
 * Paged, pull-to-refresh list of experience posts, each row showing a cover image sized from its
 * aspect ratio, the title, author icon and name, a praise count with a toggle, and optionally a
 * browse count and a top marker. Row taps go to the base item click listener through onClick,
 * while each bind attaches its own praise listener that updates the row at once and then reports
 * the item to upClickListener. imageWidth and showTopInfo come from the second constructor and are
 * read on every bind.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.OtherExpReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

@EmptyHintAnnotation(getBackgroundColor = R.color.colorWhite)
public class OtherExpAdapter extends SwipeRefreshPageAdapter<ExperienceItem, OtherExpReq,OtherExpAdapter.Holder> implements View.OnClickListener {
    private OnUpClickListener upClickListener;
    private boolean showTopInfo=false;
    /**
     * Width in dp of the cover image, stored 5 smaller than the constructor's argument, e.g. 100
     * becomes 95.
     */
    private float imageWidth;

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.container_id){
            // The instanceof check makes a missing or foreign tag count as no item, so the click
            // is ignored.
            ExperienceItem item=v.getTag(R.id.common_data) instanceof ExperienceItem?(ExperienceItem)v.getTag(R.id.common_data):null;
            if(null==item){
                return;
            }

            if(null==itemClickListener){
                return;
            }
            itemClickListener.onItemClick(item);
        }
    }

    public OtherExpAdapter(SwipeRefreshLayout refreshLayout,  OtherExpReq req,View headerView) {
        super(refreshLayout, req, headerView);
    }

    public OtherExpAdapter(@NonNull  SwipeRefreshLayout refreshLayout,  OtherExpReq req,float imageWidth,boolean showTop) {
        // No header view in this mode.
        this(refreshLayout,req, null);
        this.imageWidth=imageWidth-5;
        showTopInfo=showTop;
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.experience_item_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(final Holder holder, final ExperienceItem item, int position) {

        // INVISIBLE rather than GONE keeps the play icon's space, so the row layout doesn't shift
        // between video and non-video posts.
        if (!TextUtils.isEmpty(item.getVideoId())) {
            holder.playIconView.setVisibility(View.VISIBLE);
        } else {
            holder.playIconView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setTag(R.id.common_data, item);

        holder.browseCountView.setText(CommonUtil.getNumString(item.getBrowseNUm()));
        // The top marker shows only when the item has a non-empty top time; outside this mode the
        // browse count is hidden.
        if (showTopInfo) {
            holder.browseCountView.setVisibility(View.VISIBLE);
            holder.topView.setVisibility(TextUtils.isEmpty(item.getUserTopTime()) ? View.GONE : View.VISIBLE);
        } else {
            holder.browseCountView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.creatorView.setText(item.getCreateName() != null ? item.getCreateName() : "");
        //获取圆角图片
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.head_male_icon, holder.iconView);
        //设置点赞数量
        holder.praiseView.setText(CommonUtil.getNumString(item.getPraiseNum()));
        Drawable upIcon = holder.getContext().getResources().getDrawable(R.drawable.up_selector);
        holder.praiseView.setCompoundDrawablesWithIntrinsicBounds(upIcon, null, null, null);
        holder.praiseView.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));

        if (item.isIfPraise()) {
            holder.praiseView.setSelected(true);
        } else {
            holder.praiseView.setSelected(false);
        }

        // A new listener is made on each bind, capturing this holder and item, so it replaces the
        // one left from the row's previous item.
        holder.praiseView.setOnClickListener(new View.OnClickListener() {//点赞
            @Override
            public void onClick(View view) {
                int num = 0;
                try {
                    // The count is read back from the view's text; if that text isn't a plain
                    // integer, num stays 0, so a new praise shows 1.
                    num = Integer.valueOf(holder.praiseView.getText().toString().trim());//获取点赞数量
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (holder.praiseView.isSelected()) {//取消点赞
                    holder.praiseView.setSelected(false);
                    // The shown count never goes below 0 on unpraise.
                    if (num > 0) {
                        holder.praiseView.setText(num - 1 + "");
                    }
                    item.setIfPraise(true);
                } else {//添加点赞
                    holder.praiseView.setSelected(true);
                    holder.praiseView.setText(num + 1 + "");
                    item.setIfPraise(false);
                }
                //点赞，取消点赞
                if (null!=item && null != upClickListener) {
                    // Called after the row's selected state and count have already changed
                    // locally.
                    upClickListener.onUpClick(item);
                }

            }
        });


        // Only the first image is shown, and getImgs must not be null. With no images, the image
        // view's size is left unchanged and its picture is cleared.
        if (item.getImgs().size() > 0) {
            // 默认比例为1：1的比列
            float ratio = 1;
            // Only the exact strings 3:4 and 4:3 change the ratio; any other size keeps 1:1, and
            // size must be non-null.
            String size = item.getImgs().get(0).getSize();
            if (size.equals("3:4")) {
                ratio = (float) 3 / (float) 4;
            }
            if (size.equals("4:3")) {
                ratio = (float) 4 / (float) 3;
            }
            // Converts the dp width to pixels, then height = width / ratio: for 300 px wide, 3:4
            // gives 400 px, 4:3 gives 225 px and 1:1 gives 300 px.
            int width = DensityUtil.dpToPx(holder.imageView.getContext(), imageWidth);
            // 找到对应的长宽比例，并相应的设置高度
            int height = Math.round((float) width / ratio);
            // 得到LayoutParams
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            holder.imageView.setLayoutParams(layoutParams);
            ImageUtil.getInstance().loadImage(item.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.imageView);
        } else {
            // Clearing through Glide also cancels any load still running for this recycled view.
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
        }
    }

    static class Holder extends BaseHolder {
        ImageView imageView;
        TextView browseCountView;
        TextView titleView;
        TextView creatorView;
        RoundedImageView iconView;
        TextView praiseView;
        ImageView playIconView;
        TextView topView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            browseCountView = (TextView) itemView.findViewById(R.id.tv_watch_num);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            creatorView = (TextView) itemView.findViewById(R.id.tv_create_name);
            iconView = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            praiseView = (TextView) itemView.findViewById(R.id.tv_up_num);
            playIconView = (ImageView) itemView.findViewById(R.id.iv_play);
            topView = (TextView) itemView.findViewById(R.id.tv_top);
        }
    }

    /**
     * Callback for praise taps; setUpClickListener installs it, and when it is unset taps only
     * change the row.
     */
    public interface OnUpClickListener {
        public void onUpClick(ExperienceItem item);
    }

    public void setUpClickListener(OnUpClickListener upClickListener) {
        this.upClickListener = upClickListener;
    }
}
