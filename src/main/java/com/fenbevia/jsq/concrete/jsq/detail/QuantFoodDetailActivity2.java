/*
 * Shows a quantitative food detail page for plan meals, built on QuantFoodDetailActivity. Callers
 * build the intent through buildIntent or createIntent. createIntent adds the isCustomizedPlan,
 * isClock, data and status extras, which the later callbacks read back from getIntent(). For a
 * customized plan, onCreate shows an exchange icon in the header, and tapping it opens
 * ReplaceFoodActivity for the PlanMealFood in data unless isClock is true. The interact fragment
 * is QuantInteractFragment2, and a tap on its hint comes back through onBuyGuideClick to open the
 * buy guide for the intent's date and meal type.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.NoDetectIdFoodDetailReq;
import com.fenbevia.jsq.concrete.jsq.buy.NewBuyGuideActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.dietary.ReplaceFoodActivity;

import org.threeten.bp.LocalDate;

/**
 * 定量计划详情
 */
public class QuantFoodDetailActivity2 extends QuantFoodDetailActivity implements QuantInteractFragment2.OnClickInteractHintListener {

    /**
     * Short form with no meal type or date; both reach the parent builder as null.
     */
    public static Intent buildIntent(Context context, DetectParam param) {
        return buildIntent(context, param, null, null);
    }

    @Override
    public void onBuyGuideClick() {
        // Passes the date and type extras as they are stored; when the intent holds none, they
        // arrive as null.
        startActivity(NewBuyGuideActivity.newIntent(this, (LocalDate) getIntent().getSerializableExtra("date"), (MealType) getIntent().getSerializableExtra("type")));
    }
    public static Intent buildIntent(Context context, DetectParam param, @Nullable MealType type, @Nullable LocalDate date) {
        Intent intent = QuantFoodDetailActivity.buildIntent(context, param, type, date);
        // The parent fills in the extras, then setClass retargets the intent at this activity;
        // QuantFoodDetailActivity3 repeats the same pattern for its own class.
        intent.setClass(context, QuantFoodDetailActivity2.class);
        return intent;
    }

    public static Intent createIntent(Context context, DetectParam param, @Nullable MealType type, @Nullable LocalDate date, boolean isCustomizedPlan, boolean isShowExchangeFood, PlanMealFood planMealFood, int comparedStatus) {
        Intent intent = QuantFoodDetailActivity.buildIntent(context, param, type, date);
        intent.putExtra("isCustomizedPlan", isCustomizedPlan);
        // The isShowExchangeFood flag is stored under the key isClock, and onRightEndIconClick
        // reads it back by that key.
        intent.putExtra("isClock", isShowExchangeFood);
        intent.putExtra("data", planMealFood);
        intent.putExtra("status", comparedStatus);
        intent.setClass(context, QuantFoodDetailActivity2.class);
        return intent;
    }

    @Override
    protected DetectedFoodDetailReq createDetailReq(DetectParam param) {
        // The detail is fetched using only the item's uuid.
        return new NoDetectIdFoodDetailReq(param.getItem().getUuid(), this, this, this);
    }

    @Override
    protected void onRightEndIconClick(View view) {
        if (getIntent().getBooleanExtra("isCustomizedPlan", false)) {
            PlanMealFood planMealFood = (PlanMealFood) getIntent().getSerializableExtra("data");
            // With isClock set, the tap does nothing, although onCreate still shows the icon.
            if (getIntent().getBooleanExtra("isClock", false)) {
                return;
            }

            LocalDate localDate = (LocalDate) getIntent().getSerializableExtra("date");
            MealType mealType = (MealType) getIntent().getSerializableExtra("type");
            int comparedStatus = getIntent().getIntExtra("status", 3);
            startActivity(ReplaceFoodActivity.newIntent(this, planMealFood.getId(), planMealFood.getUuid(), planMealFood, mealType, localDate, comparedStatus));
        } else {
            // Without a customized plan, the parent's behaviour is kept.
            super.onRightEndIconClick(view);
        }

    }

    @Override
    protected Fragment createInteractFragment(String uuid) {
        Bundle bundle = new Bundle();
        // The fragment receives only plan_tab, which is null when the intent has no such extra.
        bundle.putString("plan_tab", getIntent().getStringExtra("plan_tab"));

        Fragment fragment = new QuantInteractFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A missing status extra defaults to 3, which sends no broadcast; any other value asks
        // listeners of tagRefreshDailyPlanFragmentData to refresh once super.onBackPressed has
        // run.
        int comparedStatus = getIntent().getIntExtra("status", 3);
        if (comparedStatus != 3) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("tagRefreshDailyPlanFragmentData"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isCustomizedPlan", false)) {
            // The header view comes from the layout that super.onCreate sets up, so this lookup
            // must follow that call.
            ImageView exchangeIcon = (ImageView) findViewById(R.id.common_header_right_icon_end);
            exchangeIcon.setVisibility(View.VISIBLE);
            exchangeIcon.setImageDrawable(getResources().getDrawable(R.drawable.btn_exchange));
            // New params replace the view's old ones: wrap content, 30 px from the parent's end,
            // centred vertically.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = 30;
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            exchangeIcon.setLayoutParams(params);
        }
    }
}
