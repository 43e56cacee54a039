/*
 * Lets the user build a new meal plan: a name and description header sits above a list of meals
 * held by AddMealPlanAdapter, and foods are added one at a time from MealTabActivity2. onAddMeal
 * enforces a cap of ten foods per meal and starts that picker for a result. onActivityResult turns
 * the returned PlanAddParam into a PlanSubItem on the matching meal, and onDeleteSubItem removes
 * one. After each change the calorie total is recomputed and the Next button is enabled or
 * disabled again. Pressing Next passes the name, description, meals and date to
 * MealPlanDetailActivity2.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.AddMealPlanAdapter;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.MealPlanParams;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanAddParam;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;
import com.fenbevia.jsq.concrete.jsq.detect.MealTabActivity2;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle(getRightText = R.string.common_next, getTitle = R.string.meal_plan_hint4)
public class AddMealPlanActivity extends LoadingActivity implements AddMealPlanAdapter.OnDeleteSubItemListener, AddMealPlanAdapter.OnClickAddMealListener, OnParseObserver2<Object>, TextWatcher {
    public static final int REQUEST_ADD_FOOD = 555;
    public static final int MAX_FOODS_PER_MEAL = 10;
    protected TextView nameView;
    protected TextView descView;
    protected TextView nextView;
    protected TextView caloriesView;
    protected AddMealPlanAdapter adapter;
    /**
     * This is the day the plan is built for, taken from the "date" extra or set to today. It is
     * forwarded both to the food picker and to the next screen.
     */
    private LocalDate date;

    // a name and at least one food for breakfast, lunch and dinner are required
    private boolean isInputComplete() {
        // updateNextState reads this after every name edit and every list change. The name is
        // trimmed, so spaces alone do not count.
        return nameView.getText().toString().trim().length() > 0
                && adapter.getMealPlanItem(MealType.BREAKFAST).getList().size() > 0
                && adapter.getMealPlanItem(MealType.LUNCH).getList().size() > 0
                && adapter.getMealPlanItem(MealType.DINNER).getList().size() > 0;
    }

    public static Intent createIntent(Context context, LocalDate date) {
        Intent intent = new Intent(context, AddMealPlanActivity.class);
        intent.putExtra("date", date);
        return intent;
    }

    void updateNextState() {
        nextView.setEnabled(isInputComplete());
        // The text colour follows the enabled state set just above and turns grey when the button
        // is disabled.
        nextView.setTextColor(ContextCompat.getColor(this, nextView.isEnabled() ? R.color.common_text_color : R.color.gray_color));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        date = (LocalDate) getIntent().getSerializableExtra("date");
        if (date == null)
            date = LocalDate.now();
        setContentView(R.layout.add_meal_plan_layout);
        nextView = (TextView) findViewById(R.id.common_header_right_text);
        View headerView = getLayoutInflater().inflate(R.layout.add_meal_plan_header_layout, null);
        nameView = (TextView) headerView.findViewById(R.id.name);
        // Name and description are both capped at 30 characters as typed. Only the name gets a
        // text watcher, because isInputComplete does not look at the description.
        nameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        nameView.addTextChangedListener(this);
        descView = (TextView) headerView.findViewById(R.id.description);
        descView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        caloriesView = (TextView) findViewById(R.id.common_calories);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new AddMealPlanAdapter(headerView);

        adapter.setAddMealListener(this);
        adapter.setDeleteSubItemListener(this);
        recyclerView.setAdapter(adapter);
        // These run after the adapter is attached, so the Next button and calorie line reflect the
        // adapter's initial meals before any input.
        updateNextState();
        updateCalories(adapter.getTotalCalories());

    }

    @Override
    public void onAddMeal(MealPlanItem item) {
        int count = item.getList().size();
        // For example, a meal with 10 foods shows a toast and the picker does not open. With 9
        // foods the picker opens, and its result can bring the meal to 10.
        if (count >= MAX_FOODS_PER_MEAL) {
            showToast("每餐最多可添加10个食物");
            return;
        }
        // The picker receives the date and this meal's type. The result is routed by the type it
        // returns, not by this item.
        Intent intent =MealTabActivity2.createIntent(this,date,item.getMealType());


        startActivityForResult(intent, REQUEST_ADD_FOOD);
    }

    @Override
    public void onDeleteSubItem(MealPlanItem meal, PlanSubItem item) {
        // The item is removed before the total is recomputed, so its calories are no longer
        // counted.
        meal.getList().remove(item);
        updateCalories(adapter.getTotalCalories());
        adapter.notifyDataSetChanged();
        updateNextState();
    }

    void updateCalories(int calories) {
        // For example, 1250 is shown as "1250千卡".
        caloriesView.setText(String.format(Locale.CHINA, "%d千卡", calories));
    }

    protected void savePlan(String name,String description,List<MealPlanItem> items){
        startActivity(MealPlanDetailActivity2.createIntent(this, new MealPlanParams(name, description, items),date));
    }
    @Override
    protected void onRightTextClick(View view) {
        String name = nameView.getText().toString().trim();
        String description = descView.getText().toString().trim();
        // Only the name is checked here, so the description may be empty.
        if (TextUtils.isEmpty(name)) {
            showToast("请填写备餐方案名称");
            return;
        }
        savePlan(name,description,adapter.getItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the plan unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_ADD_FOOD:
                PlanAddParam param = (PlanAddParam) data.getSerializableExtra("param");
                // A missing param is ignored, and so is a meal type the adapter has no entry for.
                if (param == null) return;
                MealPlanItem item = adapter.getMealPlanItem(param.getType());
                if (item == null) return;
                // The values are copied from the picker's result, with the weight converted to a
                // BigDecimal.
                PlanSubItem subItem = new PlanSubItem(
                        param.getTotalCalories(),
                        param.getFoodName(),
                        param.getMealPlanType(),
                        param.getFoodId(),
                        new BigDecimal(param.getWeight()));
                item.getList().add(subItem);
                // The list, the total and the Next state are refreshed together so all three stay
                // in step with the meals.
                adapter.notifyDataSetChanged();
                updateCalories(adapter.getTotalCalories());
                updateNextState();
                break;

            default:
                break;
        }
    }

    @Override
    public void onParsed(Object resp, int actionId, MultiLoader<?> loader) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit to the name re-evaluates the Next button.
        updateNextState();
    }
}
