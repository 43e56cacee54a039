/*
 * A screen for swapping one food in a meal plan for another. It shows the food being replaced in a
 * header and fetches candidate foods into the list below it. Tapping a candidate sends a replace
 * request for it. When the replace result arrives, the screen opens the detail screen for the new
 * food with the meal type, date and status passed in at launch, broadcasts a refresh for the daily
 * plan, and closes itself.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.ReplaceFoodsAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.request.ReplaceFoodListReq;
import com.fenbevia.jsq.concrete.base.request.ReplaceFoodReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.widget.roundedimageview.RoundedImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle(getTitle = R.string.plan_hint43)
public class ReplaceFoodActivity extends LoadingActivity implements OnParseObserver2<Object>, BaseRecycleAdapter.OnRecycleItemClickListener<PlanMealFood> {


    private ReplaceFoodsAdapter foodsAdapter;

    /**
     * Trailing zeros are dropped: 150.50 shows as 150.5 and 200.00 shows as 200.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    /**
     * The food being replaced. It is shown in the header, and its id goes into the replace
     * request.
     */
    private PlanMealFood originalFood;

    /**
     * The candidate that was tapped last. It is read when the replace result comes back, to build
     * the detail screen.
     */
    private PlanMealFood replacementFood;

    /**
     * date and type may be null. onParsed reads them back as Serializable extras, and status
     * defaults to 3 there when it is absent.
     */
    public static Intent newIntent(Context context, String planId, String foodId, PlanMealFood data, @Nullable MealType type, @Nullable LocalDate date, int status) {
        Intent intent = new Intent(context, ReplaceFoodActivity.class);
        intent.putExtra("id", planId);
        intent.putExtra("uuid", foodId);
        intent.putExtra("data", data);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("status", status);
        return intent;
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.replace_food_layout);
        String planId = getIntent().getStringExtra("id");
        String foodUuid = getIntent().getStringExtra("uuid");
        // Both ids are needed for the candidate request, so without them the screen shows a
        // message and closes.
        if (TextUtils.isEmpty(planId) || TextUtils.isEmpty(foodUuid)) {
            showToastById(R.string.require_id);
            finish();
            return;
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        View headerView = getLayoutInflater().inflate(R.layout.change_food_header_layout, null);

        originalFood = (PlanMealFood) getIntent().getSerializableExtra("data");
        // Without the food data, no header, list or request is set up.
        if (originalFood == null) {
            return;
        }
        // The header's change and add controls are hidden, so here it only displays the original
        // food.
        headerView.findViewById(R.id.common_change).setVisibility(View.GONE);
        headerView.findViewById(R.id.iv_add).setVisibility(View.GONE);
        RoundedImageView imageView = (RoundedImageView) headerView.findViewById(R.id.common_image_view);
        ImageUtil.getInstance().loadImage(originalFood.getImg(), R.drawable.place_holder, imageView);
        TextView foodNameView = (TextView) headerView.findViewById(R.id.name);
        foodNameView.setText(originalFood.getName() == null ? "" : originalFood.getName());

        TextView foodWeightView = (TextView) headerView.findViewById(R.id.weight);
        // For example, a weight of 150.50 is shown as "/150.5g".
        String foodWeight = String.format(Locale.CHINA, "/%sg", decimalFormat.format(originalFood.getWeight().doubleValue()));
        foodWeightView.setText(foodWeight);

        TextView caloriesView = (TextView) headerView.findViewById(R.id.common_calories);
        // The forward icon goes at the end of the calorie text, with a 5 dp gap.
        caloriesView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.forward_icon, 0);
        caloriesView.setCompoundDrawablePadding(AppManager.getInstance().dpToPx(5));
        // The same number format is used, with the kilocalorie unit after the number.
        String calories = String.format(Locale.CHINA, "%s千卡", decimalFormat.format(originalFood.getCalories().doubleValue()));
        caloriesView.setText(calories);

        // The header comes first, followed by an empty list that the 2099 result fills.
        foodsAdapter = new ReplaceFoodsAdapter(headerView, new ArrayList<>());
        foodsAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(foodsAdapter);

        ReplaceFoodListReq request = new ReplaceFoodListReq(planId, foodUuid, this, this);
        request.executeTask();
    }

    @Override
    public void onParsed(Object item, int id, MultiLoader<?> loader) {
        // Result 2099 carries the candidate list. The unchecked cast assumes it is a List of
        // PlanMealFood.
        if (id == 2099) {
            List<PlanMealFood> data = (List<PlanMealFood>) item;
            foodsAdapter.setItems(data);
        }
        // Result 2111 answers a replace request. The detail screen is built from replacementFood,
        // and status defaults to 3 when the extra is absent.
        if (id == 2111) {
            LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
            MealType type = (MealType) getIntent().getSerializableExtra("type");
            int status = getIntent().getIntExtra("status", 3);
            // If a detail screen is already in the task, CLEAR_TOP closes the screens above it and
            // delivers this intent to it.
            startActivity(QuantFoodDetailActivity2.createIntent(this, new JsqDetectParam(new DetectItem(replacementFood.getName(), replacementFood.getUuid(), replacementFood.getImg())), type, date, true, true,replacementFood,status).putExtra("plan_tab", "plan_tab").putExtra("isModify",true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // Receivers registered locally for this action reload the daily plan.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tagRefreshDailyPlanFragmentData"));
            finish();
        }
    }

    @Override
    public void onItemClick(PlanMealFood item) {
        // The request pairs the original food's id with the chosen candidate's uuid.
        ReplaceFoodReq request = new ReplaceFoodReq(originalFood.getId(), item.getUuid(), this, this, this);
        request.executeTask();
        // The choice is kept for onParsed, which needs it when result 2111 arrives.
        replacementFood = item;
    }
}
