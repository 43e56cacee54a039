/*
 * Binds experience items into cards for a paged, swipe-to-refresh list fed by UpExpReq, while
 * SwipeRefreshPageAdapter drives loading and calls createItemViewHolder and bindItemAt. The card
 * body, the avatar and the creator name all carry the same item under the common_data tag and
 * share one onClick. That method sends the item to the inherited itemClickListener for a card tap,
 * and only the creator id to creatorClickListener for an avatar or name tap. A tap on the like
 * counter toggles it on screen and then reports the item to upClickListener, and image height
 * comes from the first image's aspect label.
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
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.UpExpReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

/**
 * When the list is empty, its hint is drawn on a white background.
 */
@EmptyHintAnnotation(getBackgroundColor = R.color.colorWhite)
public class UpExpAdapter extends SwipeRefreshPageAdapter<ExperienceItem, UpExpReq, UpExpAdapter.Holder> implements View.OnClickListener {
    /**
     * Null until setUpClickListener is called; like taps then only change the view.
     */
    private UpExpAdapter.OnUpClickListener upClickListener;
    /**
     * Gets only the creator id string, unlike the inherited item listener; while null, avatar and
     * name taps do nothing.
     */
    private OnItemClickListener creatorClickListener;

    /**
     * Card image width in dp after the 5 dp reduction; only the itemWidth constructor sets it, so
     * it stays 0 with the headerView constructor.
     */
    private float width;

    public UpExpAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, UpExpReq request, float itemWidth) {
        // Passes no header view, then fixes the width used by every bindItemAt.
        this(swipeRefreshLayout, request, null);
        this.width=itemWidth-5.0f;

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // All tagged views are rebound in bindItemAt, so the tag matches the item the row shows
        // now.
        Object object = v.getTag(R.id.common_data);
        ExperienceItem data = null;
        if (object instanceof ExperienceItem) {
            data = (ExperienceItem) object;
        }
        // The card id opens the item, while the name and avatar fall through to one branch that
        // passes only createId.
        switch (id) {
            case R.id.container_id:
                if (data != null && itemClickListener != null) {
                    itemClickListener.onItemClick(data);
                }
                break;
            case R.id.tv_create_name:
            case R.id.user_icon:
                if (data != null && creatorClickListener != null) {
                    creatorClickListener.onItemClick(data.getCreateId());
                }
                break;
        }
    }

    public UpExpAdapter(SwipeRefreshLayout swipeRefreshLayout, UpExpReq request, View headerView) {
        super(swipeRefreshLayout, request, headerView);
    }

    @Override
    public UpExpAdapter.Holder createItemViewHolder(ViewGroup parent, int viewType) {
        UpExpAdapter.Holder holder = new UpExpAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.experience_item_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        // With their own listener these children take their taps themselves, so a tap on the
        // avatar or name reaches the creator branch rather than the card branch.
        holder.userIcon.setOnClickListener(this);
        holder.createName.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(UpExpAdapter.Holder holder, final ExperienceItem item, int position) {
        if(!TextUtils.isEmpty(item.getVideoId())){
            holder.play.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the badge but keeps its space, so the card layout does not shift
            // between video and non-video items.
            holder.play.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(R.id.common_data, item);
        // The avatar and name get the same item as the card so that onClick can resolve any of the
        // three.
        holder.userIcon.setTag(R.id.common_data, item);
        holder.createName.setTag(R.id.common_data, item);
        holder.watchNum.setText(CommonUtil.getNumString(item.getBrowseNUm()));
        holder.title.setText(item.getTitle()==null?"":item.getTitle());
        holder.createName.setText(item.getCreateName()==null?"":item.getCreateName());
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.head_male_icon, holder.userIcon);

        holder.upNum.setText(CommonUtil.getNumString(item.getPraiseNum()));
        // The selector drawable goes left of the count, with 5 dp converted to pixels as the gap;
        // its look follows the selected state set next.
        Drawable drawable = holder.getContext().getResources().getDrawable(R.drawable.up_selector);

        holder.upNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.upNum.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(),5.0f));

        // Both branches set the state, because a recycled holder would otherwise keep the previous
        // item's like state.
        if(item.isIfPraise()){
            holder.upNum.setSelected(true);
        }else {
            holder.upNum.setSelected(false);
        }
        // Each bind makes a fresh listener that captures this item, so old items are never touched
        // through a reused holder.
        holder.upNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the displayed text; text that is not a plain integer
                // leaves it at 0, so a like then shows 1.
                int praiseNum=0;
                try {
                    praiseNum= Integer.valueOf(holder.upNum.getText().toString().trim());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }

                // Whether this tap removes or adds a like is decided by the view's selected state,
                // not by the item's flag.
                if(holder.upNum.isSelected()){//取消点赞
                    holder.upNum.setSelected(false);
                    // The shown count never drops below 0; at 0 the text is left unchanged.
                    if(praiseNum>0){
                        holder.upNum.setText(praiseNum-1+"");
                    }

                    item.setIfPraise(true);
                }else{ //点赞
                    holder.upNum.setSelected(true);
                    holder.upNum.setText(praiseNum+1+"");
                    item.setIfPraise(false);
                }
                // Notified only after the view has been updated locally.
                if(item!=null&&upClickListener!=null){
                    upClickListener.onUpClick(item);
                }
            }
        });
        // The item must have at least one image with a non-null size label; only the first image
        // sizes and fills the card.
        String imgSize=item.getImgs().get(0).getSize();
        // Defaults to square; "3:4" gives 0.75 and "4:3" about 1.333.
        float widthHeight=1;
        if(imgSize.equals("3:4")){
            widthHeight=0.75f;
        }
        if(imgSize.equals("4:3")){
            widthHeight=1.3333334f;
        }
        int itemWidth = DensityUtil.dpToPx(holder.image.getContext(), width);
        // For example, if dpToPx gives 330 px, a "4:3" image is about 330 / 1.333 ≈ 248 px tall,
        // and a "3:4" one is 440 px tall.
        int itemHeight = Math.round(itemWidth/widthHeight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        holder.image.setLayoutParams(layoutParams);

        ImageUtil.getInstance().loadImage(item.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.image);
    }


    /**
     * Looks up the child views once per inflated row, so bindItemAt and the listeners can reuse
     * them.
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

    public void setUpClickListener(UpExpAdapter.OnUpClickListener upClickListener) {
        this.upClickListener = upClickListener;
    }

    public interface OnUpClickListener {
        void onUpClick(ExperienceItem item);
    }

    public void setCreatorClickListener(OnItemClickListener listener) {
        this.creatorClickListener = listener;
    }

    /**
     * A separate listener type from the base class's item listener, because it carries a creator
     * id string rather than an ExperienceItem.
     */
    public interface OnItemClickListener {
        void onItemClick(String createId);
    }
}
