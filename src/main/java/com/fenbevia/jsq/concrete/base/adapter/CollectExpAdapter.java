/*
 * Adapter for a pull-to-refresh, paged list of collected experience posts, each shown with a cover
 * image, title, creator, view count and praise count. Every holder's click targets share the
 * adapter's onClick. bindItemAt tags each target with its ExperienceItem, and onClick uses that
 * tag to route item, creator and select taps to the listeners that were set. In select mode each
 * row shows a toggle whose state comes from the host CollectActivity's selected ids.
 * selectListener is told of taps, and the list is then redrawn so the toggles match the new
 * selection. Praise taps change the shown count on the spot and then notify upClickListener.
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
import com.fenbevia.jsq.concrete.base.request.CollectExpReq;
import com.fenbevia.jsq.concrete.main.vip.experience.CollectActivity;
import com.fenbevia.jsq.image.OnSelectListener;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.util.List;

@EmptyHintAnnotation(getBackgroundColor = R.color.colorWhite)
public class CollectExpAdapter extends SwipeRefreshPageAdapter<ExperienceItem, CollectExpReq, CollectExpAdapter.Holder> implements View.OnClickListener {

    /**
     * Notified after a praise tap has toggled the row's selected state and count.
     */
    private OnUpClickListener upClickListener;

    /**
     * Receives the creator id when the creator's name or icon is tapped.
     */
    private OnItemClickListener creatorClickListener;

    private float itemWidth;
    /**
     * Supplies the selected ids in select mode. Only the five-argument constructor sets it, so
     * select mode needs that constructor.
     */
    private CollectActivity activity;

    /**
     * Given the id of the item whose select toggle was tapped. It is expected to update the ids
     * that activity returns.
     */
    private OnSelectListener selectListener;

    public CollectExpAdapter(@NonNull SwipeRefreshLayout refreshLayout, CollectExpReq request, CollectActivity activity, OnSelectListener selectListener, float itemWidth) {
        this(refreshLayout, request, null);
        this.activity = activity;
        this.selectListener = selectListener;
        // Kept 5 dp narrower than requested; it is converted with dpToPx in bindItemAt. For
        // example, 170 becomes 165 dp.
        this.itemWidth = itemWidth - 5;
    }

    /**
     * When true, bindItemAt shows the select toggle on every row. When false, it hides the toggle
     * with GONE, so it takes no space.
     */
    private boolean selectMode = false;

    public void setSelectMode(boolean selectMode) {
        if (selectMode) {
            this.selectMode = true;
            // Both branches rebind every row so each toggle's visibility follows the new mode.
            notifyDataSetChanged();
        } else {
            this.selectMode = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null when the tapped view has no ExperienceItem tag.
        ExperienceItem item = null;
        if (v.getTag(R.id.common_data) instanceof ExperienceItem) {
            item = (ExperienceItem) v.getTag(R.id.common_data);
        }
        switch (v.getId()) {
            case R.id.container_id:
                if (null != item && null != itemClickListener) {
                    itemClickListener.onItemClick(item);
                }
                break;
            case R.id.iv_delete:
                if (null != selectListener)
                    selectListener.onSelect(item.getId());
                // Rebinds after the listener runs so the toggle reads the updated selection from
                // activity.
                notifyDataSetChanged();
                break;
            case R.id.tv_create_name:
            // The creator's name and icon both lead to the same creator callback.
            case R.id.user_icon:
                if (null != item && null != creatorClickListener)
                    creatorClickListener.onCreatorClick(item.getCreateId());
                else
                    return;
                break;
        }
    }

    @Override
    public Holder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.experience_item_layout, viewGroup, false));
        // This single listener instance is shared by all holders. Which item was tapped is known
        // only from the tags set in bindItemAt.
        holder.itemView.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.userIcon.setOnClickListener(this);
        holder.createName.setOnClickListener(this);
        return holder;
    }

    public CollectExpAdapter(SwipeRefreshLayout refreshLayout, CollectExpReq request, View header) {
        super(refreshLayout, request, header);
    }

    @Override
    public void bindItemAt(final Holder holder, final ExperienceItem item, final int pos) {
        if (!TextUtils.isEmpty(item.getVideoId())) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(R.id.common_data, item);
        holder.deleteButton.setTag(R.id.common_data, item);
        holder.userIcon.setTag(R.id.common_data, item);
        holder.createName.setTag(R.id.common_data, item);

        // The counts go through CommonUtil.getNumString, so the shown text may not be a plain
        // number.
        holder.watchNum.setText(CommonUtil.getNumString(item.getBrowseNUm()));
        holder.title.setText(item.getTitle() == null ? "" : item.getTitle());
        holder.createName.setText(item.getCreateName() == null ? "" : item.getCreateName());
        ImageUtil.getInstance().loadImage(item.getIcon(), R.drawable.head_male_icon, holder.userIcon);
        holder.upNum.setText(CommonUtil.getNumString(item.getPraiseNum()));

        // The selector drawable shows the praised or plain state through the TextView's selected
        // flag, which is set just below from isIfPraise.
        Drawable drawable = holder.getContext().getResources().getDrawable(
                R.drawable.up_selector);
        holder.upNum.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.upNum.setCompoundDrawablePadding(DensityUtil.dpToPx(holder.getContext(), 5));
        if (item.isIfPraise()) {
            holder.upNum.setSelected(true);
        } else {
            holder.upNum.setSelected(false);
        }
        // A new listener is made on each bind so it holds this row's holder and item. This also
        // replaces the one from the item the holder showed before.
        holder.upNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is read back from the shown text. If that text is not a plain integer,
                // for example a formatted large number, it starts from 0.
                int upNum = 0;
                try {
                    upNum = Integer
                            .valueOf(holder.upNum.getText().toString()
                                    .trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (holder.upNum.isSelected()) {
                    holder.upNum.setSelected(false);
                    // Un-praising never takes the shown count below 0.
                    if (upNum > 0) {
                        holder.upNum.setText("" + (upNum - 1));
                    }
                    item.setIfPraise(true);
                } else {
                    holder.upNum.setSelected(true);
                    holder.upNum.setText("" + (upNum + 1));
                    item.setIfPraise(false);
                }
                if (null != item && null != upClickListener)
                    upClickListener.onPraiseClick(item);
            }
        });
        float scale = 1.0f;
        // The first image sets the aspect ratio, so the item must carry at least one image. "3:4"
        // and "4:3" are handled. Any other value gives a square image.
        String size = item.getImgs().get(0).getSize();
        if (size.equals("3:4")) {
            scale = 3.0f / 4.0f;
        }
        if (size.equals("4:3")) {
            scale = 4.0f / 3.0f;
        }
        int width = DensityUtil.dpToPx(holder.image.getContext(),
                itemWidth);
        // Height is the width divided by the width-to-height ratio. A 330 px width gives 440 px
        // for "3:4" and Math.round(247.5) = 248 px for "4:3".
        int height = Math.round(width / scale);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        holder.image.setLayoutParams(layoutParams);

        ImageUtil.getInstance().loadImage(item.getImgs().get(0).getUrl(), R.color.color_D3DEE3, holder.image);

        if (selectMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            List<String> selectedIds = activity.getSelectedIds();
            // The toggle is selected when activity's current selection contains this item's id.
            boolean select = selectedIds.contains(item.getId());
            holder.deleteButton.setSelected(select);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the row's child views. The image is given new layout params on each bind.
     */
    static class Holder extends BaseHolder {
        //iv_image
        ImageView image;
        ImageView deleteButton;
        TextView watchNum;
        TextView title;
        TextView createName;
        RoundedImageView userIcon;
        TextView upNum;

        /**
         * Shown only for items that have a video id.
         */
        ImageView playIcon;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            watchNum = (TextView) itemView.findViewById(R.id.tv_watch_num);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            createName = (TextView) itemView.findViewById(R.id.tv_create_name);
            userIcon = (RoundedImageView) itemView.findViewById(R.id.user_icon);
            upNum = (TextView) itemView.findViewById(R.id.tv_up_num);

            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);

        }
    }

    /**
     * A separate listener for creator taps, stored in creatorClickListener. Item taps go to the
     * itemClickListener used in onClick.
     */
    public static interface OnItemClickListener {
        void onCreatorClick(String userId);
    }

    public static interface OnUpClickListener {
        /**
         * Called with the item after its selected state and count have changed on screen.
         */
        void onPraiseClick(ExperienceItem item);
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    public void setOnUpClickListener(OnUpClickListener listener) {
        upClickListener = listener;
    }

    public void setCreatorClickListener(OnItemClickListener listener) {
        creatorClickListener = listener;
    }

    public void setSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }


}
