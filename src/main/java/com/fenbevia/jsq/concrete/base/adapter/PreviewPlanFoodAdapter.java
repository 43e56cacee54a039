/*
 * Lists a plan's meals, one row per PlanMeal. Each row shows the meal type name, its time range
 * and food views that are rebuilt inside the row on every bind. Meals without foods shrink to a
 * 0×0 row instead of being removed from the list. Each food view is tagged with both its meal and
 * its food. A tap opens a cookbook page when the food has a cookbook id, or else starts a food
 * detail screen by uuid for a result from the hosting LoadingActivity.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.JSQUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreviewPlanFoodAdapter extends HeaderFooterAdapter<PlanMeal, PreviewPlanFoodAdapter.Holder> implements View.OnClickListener {

    /**
     * "0.##" drops trailing zeros, so 150.0 formats as "150" and 12.50 as "12.5".
     */
    private DecimalFormat weightFormat = new DecimalFormat("0.##");

    /**
     * The public constructor never adds a footer.
     */
    public PreviewPlanFoodAdapter(@Nullable View header) {
        this(header, null);
    }

    private PreviewPlanFoodAdapter(@Nullable View header, @Nullable View footer) {
        // The adapter begins with a new empty list of meals.
        super(header, new ArrayList<PlanMeal>(), footer);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int itemType) {
        return new Holder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.preview_plan_food_meal_item_layout, parent, false)
        );
    }

    @Override
    public void bindItemAt(Holder holder, PlanMeal planMeal, int position) {
        if (planMeal.getFoods() == null || planMeal.getFoods().size() == 0) {
            // Zero-size layout params hide the row but keep its position; the next bind of this
            // holder puts defaultParams back.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            return;
        }
        // Needed because a recycled holder may still carry the 0×0 params from an empty meal.
        holder.itemView.setLayoutParams(holder.defaultParams);

        holder.typeText.setText(JSQUtil.getMealTypeName(planMeal.getMealType()));
        holder.rangeText.setText(JSQUtil.getMealTimeRange(planMeal.getMealType()));
        // Food views are rebuilt on every bind, so views left from a recycled holder's previous
        // meal must be cleared first.
        holder.foodContainer.removeAllViews();

        List<PlanMealFood> foods = planMeal.getFoods();
        if (foods == null || foods.isEmpty()) {
            return;
        }
        for (PlanMealFood planFood : foods) {
            View view = LayoutInflater.from(holder.foodContainer.getContext())
                    .inflate(R.layout.daily_plan_meal_food_item_layout, null);
            ((ImageView) view.findViewById(R.id.iv_add)).setVisibility(View.GONE);
            // onClick reads both tags: the food picks the screen to open, and the meal supplies
            // the type, date and clock flag.
            view.setTag(R.id.common_data, planMeal);
            view.setTag(R.id.food, planFood);
            view.setOnClickListener(this);
            ImageView coverImage = (ImageView) view.findViewById(R.id.common_image_view);
            // ImageUtil also receives ico_food_nor; the weight text below reads, for example,
            // "/150g" for a weight of 150.
            ImageUtil.getInstance().loadImage(planFood.getImg(), R.drawable.ico_food_nor, coverImage);
            ((TextView) view.findViewById(R.id.name)).setText(planFood.getName() == null ? "" : planFood.getName());
            ((TextView) view.findViewById(R.id.weight)).setText(String.format(Locale.CHINA, "/%sg", weightFormat.format(planFood.getWeight().doubleValue())));
            holder.foodContainer.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // These are the two tags set on each food view in bindItemAt.
        PlanMeal planMeal = (PlanMeal) v.getTag(R.id.common_data);
        PlanMealFood planFood = (PlanMealFood) v.getTag(R.id.food);

        // A cookbook id takes precedence over the uuid, and a food with neither does nothing when
        // tapped. The detail branch needs a LoadingActivity host, adds the extra plan_tab, and
        // returns its result under request code 1011.
        if (!TextUtils.isEmpty(planFood.getCookBookId())) {
            v.getContext().startActivity(CookBookDetailActivity.newIntentWithNeed(v.getContext(), planFood.getCookBookId(), false));
        } else if (!TextUtils.isEmpty(planFood.getUuid())) {
            ((LoadingActivity) v.getContext()).startActivityForResult(
                    QuantFoodDetailActivity2.createIntent(
                            v.getContext(),
                            new JsqDetectParam(new DetectItem(planFood.getName(), planFood.getUuid(), planFood.getImg())),
                            planMeal.getMealType(), planMeal.getDate(), false, planMeal.isIfClock(), planFood, 3).putExtra("plan_tab", "plan_tab"),
                    1011);
        }
    }

    static class Holder extends BaseHolder {

        TextView typeText;//早餐、午餐、晚餐、加餐

        TextView rangeText;//时间段

        LinearLayout foodContainer;

        /**
         * Saved at construction so that an item hidden with 0×0 params can be restored.
         */
        ViewGroup.LayoutParams defaultParams;

        public Holder(View itemView) {
            super(itemView);
            // Inflating with the parent and attachToRoot false gives the root layout params from
            // that parent, and these are captured here.
            defaultParams = itemView.getLayoutParams();
            typeText = (TextView) itemView.findViewById(R.id.common_type);
            rangeText = (TextView) itemView.findViewById(R.id.common_range);
            foodContainer = (LinearLayout) itemView.findViewById(R.id.meal_food_container);
        }

    }
}
