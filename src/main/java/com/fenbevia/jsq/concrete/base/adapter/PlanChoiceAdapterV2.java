/*
 * Binds a given list of plan choices to cards inflated from plan_choice_item_layout_v2, and every
 * position uses the same Holder. Each card shows a cover, title, subtitle, an optional date range
 * and a free label. Tapping a card hands its PlanChoice, read back from the tag set in bindItemAt,
 * to itemClickListener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.PlanChoice;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.ArrayList;

public class PlanChoiceAdapterV2 extends HeaderFooterAdapter<PlanChoice, BaseHolder> implements View.OnClickListener {

    /**
     * The passed list becomes the adapter's data, with no header or footer.
     */
    public PlanChoiceAdapterV2(ArrayList<PlanChoice> planChoices) {
        super(null, planChoices,null);
    }

    @Override
    public BaseHolder createItemViewHolder(ViewGroup parent, int itemType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plan_choice_item_layout_v2, parent, false));
        // onClick matches container_id, so the root of this layout must carry that id.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(BaseHolder holder, PlanChoice choice, int position) {
        Holder itemHolder = (Holder) holder;
        // Padding is reset on each bind for recycled holders; only the last row gets a 30 px
        // bottom pad.
        if(position == (getItemCount()-1)){
            itemHolder.itemView.setPadding(30,30,30,30);
        }else{
            itemHolder.itemView.setPadding(30,30,30,0);
        }
        // Dates show only when ifTime is 1, as start and end joined by "-". Any other value hides
        // the line with GONE.
        if(choice.getIfTime() == 1){
            itemHolder.timeText.setVisibility(View.VISIBLE);
            itemHolder.timeText.setText(choice.getStartDate()+"-"+choice.getEndDate());
        }else {
            itemHolder.timeText.setVisibility(View.GONE);
        }

        // The free label is the inverse of the VIP flag: it is shown for non-VIP choices and
        // hidden for VIP ones.
        itemHolder.freeIcon.setVisibility(choice.isIfVip()?View.GONE:View.VISIBLE);
        // onClick reads this tag to find the tapped choice.
        itemHolder.itemView.setTag(R.id.common_data,choice);
        itemHolder.titleText.setText(TextUtils.isEmpty(choice.getTitle()) ? "" : choice.getTitle());
        itemHolder.subTitleText.setText(!TextUtils.isEmpty(choice.getSubTitle())?choice.getSubTitle():"");
        ImageUtil.getInstance().loadImage(choice.getBackground(),itemHolder.coverImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_id:
                PlanChoice planItem = (PlanChoice) v.getTag(R.id.common_data);
                // A missing tag or listener turns the tap into a no-op.
                if(planItem != null && itemClickListener != null){
                    itemClickListener.onItemClick(planItem);
                }
                break;
        }
    }

    /**
     * Caches the card's views once at inflation, including the estimate text, which bindItemAt
     * does not set.
     */
    static class Holder extends BaseHolder{

        ImageView coverImage;

        TextView titleText;

        TextView subTitleText;

        TextView estimateText;

        TextView timeText;

        TextView freeIcon;




        public Holder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.common_title_id);
            subTitleText = (TextView) itemView.findViewById(R.id.sub_title);
            coverImage = (ImageView) itemView.findViewById(R.id.common_image_view);
            estimateText = (TextView) itemView.findViewById(R.id.tv_estimate);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            freeIcon = (TextView) itemView.findViewById(R.id.tv_free);
        }
    }
}
