/*
 * Feeds a RecyclerView list of plan choices in which position 3 becomes a guidance banner and
 * every other item is a plan card with cover, title, subtitle and an optional badge and date
 * range. The adapter starts with an empty list and an optional header, and items arrive through
 * HeaderFooterAdapter. The type chosen in getItemViewType decides which holder
 * createItemViewHolder inflates. bindItemAt casts the holder back using the same position test, so
 * the two checks must stay in step. Clicks from both holder kinds come back to the adapter: a card
 * reports its tagged PlanChoice to itemClickListener, and the banner opens a web page.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.PlanChoice;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;

public class PlanChoiceAdapter extends HeaderFooterAdapter<PlanChoice, BaseHolder> implements View.OnClickListener {

    /**
     * View type returned only for position 3; it has to differ from every type the parent returns,
     * or the guidance layout would be inflated for ordinary rows.
     */
    private static final int TYPE_GUIDANCE = 8;

    /**
     * The list starts empty with capacity 0, and there is no header or footer.
     */
    public PlanChoiceAdapter() {
        super(null, new ArrayList<PlanChoice>(0),null);
    }

    /**
     * Same empty start, with the given view placed as the header.
     */
    public PlanChoiceAdapter(View header) {
        super(header, new ArrayList<PlanChoice>(0),null);
    }

    /**
     * 位置 3 显示引导特殊条目
     */
    @Override
    public int getItemViewType(int position) {
        // Every other position, including any header or footer row, keeps the type the parent
        // chooses.
        if (position == 3) {
            return TYPE_GUIDANCE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int itemType) {
        if (itemType == TYPE_GUIDANCE) {
            // Only the banner image listens for taps, not the whole row; its id iv_guidance routes
            // the tap to the web page branch of onClick.
            HolderGuidance holder =  new HolderGuidance(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.plan_choice_item_layout_guidance, parent, false));
            holder.guidanceImage.setOnClickListener(this);
            return holder;
        } else {
            Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.plan_choice_item_layout, parent, false));
            // The whole card listens, and onClick matches it by container_id, so the root of
            // plan_choice_item_layout must carry that id for taps to reach itemClickListener.
            holder.itemView.setOnClickListener(this);
            return holder;
        }
    }

    @Override
    public void bindItemAt(BaseHolder holder, PlanChoice choice, int position) {
        // This is the same test as getItemViewType, so the holder here is a HolderGuidance and
        // choice is not read for this row.
        if (position == 3) {
            HolderGuidance holderGuidance = (HolderGuidance) holder;
            // Padding is in raw pixels: 30 on the left, top and right and 0 at the bottom, so the
            // next row's top padding makes the gap.
            holderGuidance.itemView.setPadding(30, 30, 30, 0);
        } else {
            Holder itemHolder = (Holder) holder;
            // Padding is set again on every bind because holders are recycled; a holder reused
            // from the last row would otherwise keep its 30 px bottom padding.
            if (position == (getItemCount() - 1)) {
                itemHolder.itemView.setPadding(30, 30, 30, 30);
            } else {
                itemHolder.itemView.setPadding(30, 30, 30, 0);
            }
            // The VIP test must come before the plain ifTime test. Otherwise VIP rows would get
            // the plain icon. For example, ifTime 1 with isIfVip false shows ico_plan_free and
            // "start-end", and any ifTime other than 1 hides both the badge and the dates.
            if (choice.getIfTime() == 1 && choice.isIfVip()) {
                itemHolder.vipIcon.setVisibility(View.VISIBLE);
                itemHolder.vipIcon.setBackgroundResource(R.drawable.ico_free_vip);
                itemHolder.timeText.setVisibility(View.VISIBLE);
                itemHolder.timeText.setText(choice.getStartDate() + "-" + choice.getEndDate());
            } else if (choice.getIfTime() == 1) {
                itemHolder.vipIcon.setVisibility(View.VISIBLE);
                itemHolder.vipIcon.setBackgroundResource(R.drawable.ico_plan_free);
                itemHolder.timeText.setVisibility(View.VISIBLE);
                itemHolder.timeText.setText(choice.getStartDate() + "-" + choice.getEndDate());
            } else {
                // INVISIBLE keeps the badge's space in the layout, while GONE removes the date
                // line's space.
                itemHolder.vipIcon.setVisibility(View.INVISIBLE);
                itemHolder.timeText.setVisibility(View.GONE);
            }
            // onClick reads this tag back to learn which choice was tapped.
            itemHolder.itemView.setTag(R.id.common_data, choice);
            // Null or empty titles and subtitles become "", so a recycled card never keeps the
            // previous item's text.
            itemHolder.titleText.setText(TextUtils.isEmpty(choice.getTitle()) ? "" : choice.getTitle());
            itemHolder.subTitleText.setText(!TextUtils.isEmpty(choice.getSubTitle()) ? choice.getSubTitle() : "");
            ImageUtil.getInstance().loadImage(choice.getBackground(), itemHolder.coverImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_id:
                PlanChoice planItem = (PlanChoice) v.getTag(R.id.common_data);
                // A card with no tag, or an adapter with no listener set, makes the tap do
                // nothing.
                if (planItem != null && itemClickListener != null) {
                    itemClickListener.onItemClick(planItem);
                }
                break;
            case R.id.iv_guidance:
                // The intro path goes through UrlUtil.resolveUrl before being handed to
                // BaseWebActivity, started from the banner's own context.
                v.getContext().startActivity(
                        BaseWebActivity.createIntent(
                                v.getContext(),
                                UrlUtil.resolveUrl("/diet-guidance/intro.html")
                        )
                );
                break;
        }
    }


    /**
     * View lookups are done once per inflated card so that binds do not search the view tree.
     */
    static class Holder extends BaseHolder{

        ImageView coverImage;

        TextView titleText;

        TextView subTitleText;

        TextView timeText;

        ImageView vipIcon;

        public Holder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.common_title_id);
            subTitleText = (TextView) itemView.findViewById(R.id.sub_title);
            coverImage = (ImageView) itemView.findViewById(R.id.common_image_view);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holds only the banner image that createItemViewHolder wires to the click listener.
     */
    static class HolderGuidance extends BaseHolder {
        ImageView guidanceImage;
        public HolderGuidance(View itemView) {
            super(itemView);
            guidanceImage = (ImageView) itemView.findViewById(R.id.iv_guidance);
        }
    }
}
