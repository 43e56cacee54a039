/*
 * Binds experience items into cards for a paged, swipe-to-refresh list fed by TopicHotExpReq,
 * while SwipeRefreshPageAdapter drives loading and calls createItemViewHolder and bindItemAt. Each
 * card's root view carries its item under the common_data tag, so the one shared onClick can map a
 * tap back to its item and pass it to the inherited itemClickListener. A tap on the like counter
 * toggles it on screen and then hands the item to upClickListener. Image height comes from the
 * first image's aspect label and the width fixed at construction.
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

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.TopicHotExpReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

public class TopicExpAdapter extends SwipeRefreshPageAdapter<ExperienceItem, TopicHotExpReq, TopicExpAdapter.Holder> implements View.OnClickListener {
    /**
     * Set through setUpClickListener; while null, like taps still update the view but nobody is
     * notified.
     */
    private TopicExpAdapter.OnUpClickListener upClickListener;

    /**
     * Card image width in dp after the 5 dp reduction; it stays 0 if the headerView constructor is
     * called directly, since only the itemWidth constructor assigns it.
     */
    private float width;

    /**
     * itemWidth is in dp. 5 is taken off before the dp-to-px conversion in bindItemAt, so passing
     * 170 sizes images from 165 dp.
     */
    public TopicExpAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, TopicHotExpReq request, float itemWidth) {
        // Delegates with no header view, then fixes the width that every later bindItemAt uses.
        this(swipeRefreshLayout, request, null);
        this.width=itemWidth-5.0f;

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is rewritten on each bind, so a recycled view always points at the item it
        // currently shows.
        Object object = v.getTag(R.id.common_data);
        ExperienceItem data = null;
        if (object instanceof ExperienceItem) {
            data = (ExperienceItem) object;
        }
        // Only a view with id container_id is handled here; a missing tag or an unset listener
        // makes the tap do nothing.
        if (id == R.id.container_id) {
            if (data != null && itemClickListener != null) {
                itemClickListener.onItemClick(data);
            }
        }
    }

    public TopicExpAdapter(SwipeRefreshLayout swipeRefreshLayout, TopicHotExpReq request, View headerView) {
        super(swipeRefreshLayout, request, headerView);
    }

    @Override
    public TopicExpAdapter.Holder createItemViewHolder(ViewGroup parent, int viewType) {
        TopicExpAdapter.Holder holder = new TopicExpAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.experience_item_layout, parent, false));
        // One adapter instance listens for every row, and rows are told apart by their tag rather
        // than by position.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(TopicExpAdapter.Holder holder, final ExperienceItem item, int position) {
        // The play badge appears only when the item has a non-empty video id; GONE also removes
        // its space from the layout.
        if(!TextUtils.isEmpty(item.getVideoId())){
            holder.play.setVisibility(View.VISIBLE);
        }else{
            holder.play.setVisibility(View.GONE);
        }
        holder.itemView.setTag(R.id.common_data, item);
        holder.watchNum.setText(CommonUtil.getNumString(item.getBrowseNUm()));
        holder.title.setText(item.getTitle()==null?"":item.getTitle());
        holder.createName.setText(item.getCreateName()==null?"":item.getCreateName());
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.head_male_icon, holder.userIcon);

        holder.upNum.setText(CommonUtil.getNumString(item.getPraiseNum()));
        // The selector is placed left of the count, and its look follows the selected state set
        // below.
        Drawable drawable = holder.getContext().getResources().getDrawable(R.drawable.up_selector);

        holder.upNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.upNum.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(),5.0f));

        // The state is set in both branches because holders are recycled and would otherwise keep
        // the last item's state.
        if(item.isIfPraise()){
            holder.upNum.setSelected(true);
        }else {
            holder.upNum.setSelected(false);
        }
        // A new listener is made on each bind and captures this item, so a recycled holder never
        // toggles the item it showed before.
        holder.upNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the shown text, not from the item; if that text is
                // not a plain integer, parsing fails and the count starts from 0, so a like then
                // shows 1.
                int praiseNum=0;
                try {
                     praiseNum= Integer.valueOf(holder.upNum.getText().toString().trim());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }


                // The view's selected state, not the item's flag, decides whether this tap removes
                // or adds a like.
                if(holder.upNum.isSelected()){//取消点赞
                    holder.upNum.setSelected(false);
                    // Keeps the shown count from going below 0; at 0 the text is left as it is.
                    if(praiseNum>0){
                        holder.upNum.setText(praiseNum-1+"");
                    }

                    item.setIfPraise(true);
                }else{ //点赞
                    holder.upNum.setSelected(true);
                    holder.upNum.setText(praiseNum+1+"");
                    item.setIfPraise(false);
                }
                // The listener gets the item only after the view has already been updated.
                if(item!=null&&upClickListener!=null){
                    upClickListener.onUpClick(item);
                }
            }
        });

        // Needs a non-empty image list whose first entry has a non-null size label; only that
        // first image is used.
        String imgSize=item.getImgs().get(0).getSize();
        // Width-to-height ratio: "3:4" gives 0.75, "4:3" gives about 1.333, and any other label
        // keeps a square 1.
        float widthHeight=1;
        if(imgSize.equals("3:4")){
            widthHeight=0.75f;
        }
        if(imgSize.equals("4:3")){
            widthHeight=1.3333334f;
        }
        int itemWidth = DensityUtil.dpToPx(holder.image.getContext(), width);
        // Height is width divided by the ratio; if dpToPx returns 330 px, a "3:4" image is
        // round(330 / 0.75) = 440 px tall.
        int itemHeight = Math.round(itemWidth/widthHeight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        holder.image.setLayoutParams(layoutParams);

        ImageUtil.getInstance().loadImage(item.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.image);
    }


    /**
     * Looks up the card's child views once per inflated row, so bindItemAt can reuse them.
     */
    static class Holder extends BaseHolder {
        ImageView image;
        TextView watchNum;
        TextView title;
        TextView createName;
        RoundedImageView userIcon;
        TextView upNum;
        ImageView play;
        public Holder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.iv_image);
            watchNum=itemView.findViewById(R.id.tv_watch_num);
            title=itemView.findViewById(R.id.tv_title);
            createName=itemView.findViewById(R.id.tv_create_name);
            userIcon=itemView.findViewById(R.id.user_icon);
            upNum=itemView.findViewById(R.id.tv_up_num);
            play=itemView.findViewById(R.id.iv_play);

        }
    }

    public void setUpClickListener(TopicExpAdapter.OnUpClickListener upClickListener) {
        this.upClickListener = upClickListener;
    }

    /**
     * Called with the item after each like tap, once its flag and the shown count have changed.
     */
    public interface OnUpClickListener {
        void onUpClick(ExperienceItem item);
    }
}
