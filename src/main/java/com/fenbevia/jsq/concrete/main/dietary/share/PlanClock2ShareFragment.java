/*
 * Builds a shareable card for one meal of a plan day. newInstance stores the plan id, meal date,
 * meal type, day name and day index as arguments. createView reads them to set the title and to
 * send a PlanMealFoodListReq. onResume adds a PlanShareCircleListFragment into common_material
 * once per instance. When the result arrives, onParsed loads the meal image, passes the nutrition
 * to that child and rebuilds one row per food. An empty food list also sends the
 * "plan_cal_food_had_del" local broadcast.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.Material;
import com.fenbevia.jsq.concrete.base.bean.MealFood;
import com.fenbevia.jsq.concrete.base.bean.MealFoodImage;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.request.PlanMealFoodListReq;
import com.fenbevia.jsq.concrete.main.dietary.PlanShareCircleListFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlanClock2ShareFragment extends QRCode2ShareFragment implements OnParseObserver2<Object> {
    private PlanShareCircleListFragment circleListFragment;

    private LinearLayout foodListLayout;

    /**
     * Keys differ from parameter names: clockOnTime is stored under "date", day under "name" and
     * period under "position", and createView and onParsed read them back by these keys.
     */
    public static PlanClock2ShareFragment newInstance(String planId, String systemPlanId, String clockOnTime, String type, String day, int period) {
        PlanClock2ShareFragment fragment = new PlanClock2ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", planId);
        bundle.putString("system_plan_id", systemPlanId);
        bundle.putString("date", clockOnTime);
        bundle.putString("type", type);
        bundle.putString("name", day);
        bundle.putInt("position", period);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        if (null != circleListFragment) {
            circleListFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check keeps the child from being added again on later resumes. onParsed passes
        // nutrition only once this field is set, so a result that lands before the first resume
        // skips the nutrition update.
        if (isAdded() && circleListFragment == null) {
            circleListFragment = new PlanShareCircleListFragment();
            if (circleListFragment.isAdded() == false) {
                getChildFragmentManager().beginTransaction().add(R.id.common_material, circleListFragment, "circleListFragment")
                .commit();
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.plan_clock_2_share_fragment_layout, null);
        foodListLayout = rootView.findViewById(R.id.ll_foods);
        // Without arguments, neither the title nor the request is set up, and the card keeps its
        // layout defaults.
        if (getArguments() != null) {
            TextView titleView = rootView.findViewById(R.id.tv_title);
            // The title is the name, then the day marker with the position, then the meal label;
            // for example name "A", position 3 and type "LUNCH" give "A第3天 " followed by the lunch
            // label.
            titleView.setText(buildTitle(getArguments().getString("name", ""), getArguments().getInt("position"), getArguments().getString("type", "")));
            new PlanMealFoodListReq(getArguments().getString("date"), getArguments().getString("id"), getArguments().getString("type"), this).executeTask();
        }

        return rootView;
    }

    @Override
    public void onParsed(Object object, int opCode, MultiLoader<?> loader) {
        // Only results tagged 41 are handled.
        if (opCode == 41) {
            MealFoodImage mealFoodImage = (MealFoodImage) object;
            // An empty list still goes on to clear the rows and update the image and nutrition
            // after the broadcast is sent.
            if (mealFoodImage.getMealFoodList().size() == 0) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("plan_cal_food_had_del"));
            }

            if (getView() != null) {
                // When the response has no image, a default URL chosen by meal type from
                // ShareFragment2ImagePlanClockFragment is loaded instead.
                ImageUtil.getInstance().loadImage((TextUtils.isEmpty(mealFoodImage.getImage())) ? ShareFragment2ImagePlanClockFragment.getMealImageUrl(getArguments().getString("type", "")) : mealFoodImage.getImage(), (ImageView) getView().findViewById(R.id.image));
            }

            if (null != circleListFragment) {
                // The materials are converted in order into PackNutrition entries and handed to
                // the child list, together with the fixed value 100 and the meal's calories.
                circleListFragment.updateNutrition(toPackNutrition(mealFoodImage.getPackMaterials()),
                        100, mealFoodImage.getCalories());
            }

            addFoodViews(mealFoodImage.getMealFoodList());
        }
    }

    private void addFoodViews(List<MealFood> mealFoodList) {
        // Existing rows are removed first, so a repeated result replaces the list instead of
        // appending to it.
        if (foodListLayout.getChildCount() > 0) {
            foodListLayout.removeViews(0, foodListLayout.getChildCount());
        }

        // Weight and calories are printed with one decimal and a unit suffix; a weight of 150
        // shows as "150.0g".
        for (int i = 0; i < mealFoodList.size(); i++) {
            MealFood mealFood = mealFoodList.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.meal_detail_food_item_2_share_layout, null);
            ((TextView) itemView.findViewById(R.id.tv_name)).setText(mealFood.getFoodName());
            ((TextView) itemView.findViewById(R.id.tv_weight)).setText(String.format(Locale.CHINA, "%.1f%s", mealFood.getTotalWeight(), "g"));
            ((TextView) itemView.findViewById(R.id.tv_calories)).setText(String.format(Locale.CHINA, "%.1f%s", mealFood.getTotalCalories(), "千卡"));

            // Only the last row hides its divider line.
            if (i == mealFoodList.size() - 1) {
                itemView.findViewById(R.id.line).setVisibility(View.GONE);
            }

            foodListLayout.addView(itemView);
        }
    }

    /**
     * Copies each Material's name, percentage, number and unit into a new PackNutrition, keeping
     * the order; an empty input gives an empty list.
     */
    private List<PackNutrition> toPackNutrition(ArrayList<Material> packMaterials) {
        List<PackNutrition> packNutritions = new ArrayList<>();
        for (Material material : packMaterials) {
            packNutritions.add(new PackNutrition(material.getName(), material.getPercentage(), material.getNum(), material.getUnit()));
        }

        return packNutritions;
    }

    private String buildTitle(String name, int period, String mealType) {
        return new StringBuilder().append(name).append("第" + period + "天 ").append(getTimeString(mealType)).toString();
    }

    /**
     * Maps the four meal-type constants to display labels; any other value, including an empty
     * string, falls back to the breakfast label.
     */
    private String getTimeString(String timeType) {
        switch (timeType) {
            case "BREAKFAST":
                return "早餐";
            case "LUNCH":
                return "午餐";
            case "DINNER":
                return "晚餐";
            case "SNACK":
                return "加餐";
        }

        return "早餐";
    }
}
