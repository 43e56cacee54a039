/*
 * Lists the foods that can replace a meal-plan item, with an optional header and no footer. Each
 * row shows an image, a name, a weight and a calorie figure with a forward arrow. Tapping the row
 * passes its PlanMealFood to the inherited itemClickListener. Per-row decoration and hidden
 * controls are set once in createItemViewHolder, and bindItemAt only fills in the data.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class ReplaceFoodsAdapter extends HeaderFooterAdapter<PlanMealFood, ReplaceFoodsAdapter.Holder> implements View.OnClickListener {

    /**
     * "0.##" keeps at most two decimals and drops trailing zeros, so 150.0 prints as "150".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    public ReplaceFoodsAdapter(@Nullable View headerView, @Nullable List<PlanMealFood> data) {
        super(headerView, data, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container_id:
                // The item comes from the tag that bindItemAt sets on the row.
                PlanMealFood item = (PlanMealFood) v.getTag(R.id.common_data);
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
        }
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_plan_meal_food_item_layout, parent, false);
        Holder holder = new Holder(view);
        // The forward arrow sits at the end of the calorie text, 5 dp from it.
        holder.caloriesView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.forward_icon, 0);
        holder.caloriesView.setCompoundDrawablePadding(AppManager.getInstance().dpToPx(5));
        // The add icon and change button of this shared layout stay hidden for every row in this
        // list.
        holder.addIcon.setVisibility(View.GONE);
        holder.changeView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, PlanMealFood item, int position) {
        holder.itemView.setTag(R.id.common_data, item);
        ImageUtil.getInstance().loadImage(item.getImg(), R.drawable.place_holder, holder.foodImage);
        holder.nameView.setText(item.getName() == null ? "" : item.getName());
        // Weight and calories must be non-null, since doubleValue is called on them. For example,
        // a weight of 12.5 shows as "/12.5g".
        holder.weightView.setText(String.format(Locale.CHINA, "/%sg", decimalFormat.format(item.getWeight().doubleValue())));
        holder.caloriesView.setText(String.format(Locale.CHINA, "%s千卡", decimalFormat.format(item.getCalories().doubleValue())));
    }

    static class Holder extends BaseHolder {
        RoundedImageView foodImage;
        TextView nameView;
        TextView weightView;
        TextView caloriesView;
        ImageView addIcon;
        TextView changeView;

        public Holder(View itemView) {
            super(itemView);
            foodImage = (RoundedImageView) itemView.findViewById(R.id.common_image_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
            weightView = (TextView) itemView.findViewById(R.id.weight);
            caloriesView = (TextView) itemView.findViewById(R.id.common_calories);
            addIcon = (ImageView) itemView.findViewById(R.id.iv_add);
            changeView = (TextView) itemView.findViewById(R.id.common_change);
        }
    }
}
