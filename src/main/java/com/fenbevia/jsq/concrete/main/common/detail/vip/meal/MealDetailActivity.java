/*
 * Lists the foods logged for one date and meal type, under a header showing total calories, a
 * suggestion text and the meal icon. initContent reads the date and type from the intent, builds
 * the adapter around a MealFoodListReq that reports back to onParsed, and loads it. onParsed then
 * fills in the calorie total or reloads after a deletion. A local broadcast with
 * UPDATE_MEAL_ACTION makes the list reload and passes the date on to other screens.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.MealFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.MealFood;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DelMealFoodReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodListReq;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.jsq.pack.MealPackFoodActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle
public class MealDetailActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>,
        BaseRecycleAdapter.OnRecycleItemClickListener<MealFood>, MealFoodAdapter.OnDeleteMealFoodListener {
    private LocalDate date;
    private MealType mealType;
    private MealFoodAdapter adapter;
    private TextView calorieView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_add:
                startActivity(PrePickListActivity.createIntent(this, date, mealType));
                break;
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored once the screen is closing, or when initContent returned before creating the
            // adapter.
            if (!isFinishing() && adapter != null) {
                adapter.reloadNow();
                // The date is taken from the list request, which was built with this screen's
                // date. It is forwarded under three actions so that dependent screens can refresh
                // for that day.
                final LocalDate date = ((MealFoodListReq) adapter.getLoader()).getDate();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_daily_meal").putExtra("date", date));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", date));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", date));
            }
        }
    };
    public static final String UPDATE_MEAL_ACTION = "update_meal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the early return, so the unregister in onDestroy
        // always has a matching registration.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(UPDATE_MEAL_ACTION));
        // initContent has finished the screen when the date or meal type is missing.
        if (isFinishing()) return;
        // The title combines the month, the day of month and the meal type's display name.
        setTitleText(String.format(Locale.CHINA, "%1$d月%2$d日 %3$s", date.getMonthValue(), date.getDayOfMonth(), JSQUtil.getMealTypeName(mealType)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    public static Intent createIntent(Context context, @NonNull LocalDate date, @NonNull MealType type) {
        // An empty suggest string leaves the header suggestion blank.
        return createIntentWithSuggest(context, date, type, "");
    }

    @Override
    public void onItemClick(MealFood mealFood) {
        // The label names the screen the event comes from; meal types without a case log an empty
        // label.
        final String from;
        switch (mealType) {
            case BREAKFAST:
                from = "breakfast_detail";
                break;
            case LUNCH:
                from = "lunch_detail";
                break;
            case DINNER:
                from = "dinner_detail";
                break;
            case SNACK:
                from = "add_meal_detail";
                break;
            default:
                from = "";
                break;
        }
        logEvent(from, "goto_added_food_detail_vip");

        // Package meals open their own screen by uuid. Every other plan type opens a food detail,
        // quantitative or dish-style as the entry says, built from its name and uuid and tagged
        // with the same label.
        switch (mealFood.getMealPlanType()) {
            case PACKAGE:
                startActivity(MealPackFoodActivity.createIntent(this, mealFood.getUuid()));
                break;
            default:
                startActivity(mealFood.isQuantitative() ? MealFoodDetailActivity.createIntent(this, new DetectItem(mealFood.getFoodName(),
                        mealFood.getUuid(), ""))
                        .putExtra("FROM", from) :
                        MealDishFoodDetailActivity.createIntent(this, new DetectItem(mealFood.getFoodName(),
                                mealFood.getUuid(), ""))
                                .putExtra("FROM", from));
                break;
        }
    }

    public static Intent createIntentWithSuggest(Context context, @NonNull LocalDate date, @NonNull MealType type, @Nullable String suggest) {
        final Intent intent = new Intent(context, MealDetailActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("suggest", suggest);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        date = (LocalDate) getIntent().getSerializableExtra("date");
        mealType = (MealType) getIntent().getSerializableExtra("type");
        // Both extras are required; without them neither the title nor the list request could be
        // built.
        if (date == null || mealType == null) {
            finish();
            return;
        }
        setContentView(R.layout.meal_detail_layout);
        findViewById(R.id.common_add).setOnClickListener(this);
        final View header = getLayoutInflater().inflate(R.layout.meal_detail_header, null);
        calorieView = header.findViewById(R.id.common_calories);
        TextView suggestView = header.findViewById(R.id.common_suggest);

        final String text = getIntent().getStringExtra("suggest");
        // A null suggestion, possible through createIntentWithSuggest, is shown as an empty
        // string.
        suggestView.setText(text == null ? "" : text);

        final ImageView icon = header.findViewById(R.id.common_image_view);
        // Meal types without a case keep the layout's default icon.
        switch (mealType) {
            case BREAKFAST:
                icon.setImageResource(R.drawable.ico_breakfast_white);
                break;
            case LUNCH:
                icon.setImageResource(R.drawable.ico_lunch_white);
                break;
            case DINNER:
                icon.setImageResource(R.drawable.ico_dinner_white);
                break;
            case SNACK:
                icon.setImageResource(R.drawable.ico_snacks_white);
                break;
        }
        final RecyclerView rv = (RecyclerView) findViewById(R.id.recycle_view);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This activity is the request's observer, so the result of the list load arrives in
        // onParsed, which sets the calorie total.
        adapter = new MealFoodAdapter(this, new MealFoodListReq(date, mealType, this), header);
        adapter.setOnItemClickListener(this);
        adapter.setOnDeleteMealFoodListener(this);
        rv.setAdapter(adapter);

        // The first load runs as soon as the adapter is attached; later reloads come from the
        // receiver and from deletions.
        adapter.reloadNow();
    }

    @Override
    public void onDeleteMealFood(final MealFood item) {
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Other buttons need no handling here; an AlertDialog closes itself after a button
                // press.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The activity is passed in all three places of the request; on success,
                        // onParsed reloads the list.
                        new DelMealFoodReq(item.getUuid(), MealDetailActivity.this,
                                MealDetailActivity.this, MealDetailActivity.this).executeTask();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        new AlertDialog.Builder(this)
                .setMessage("是否确认删除此记录")
                .setPositiveButton("是", listener)
                .setNegativeButton("否", listener).show();
    }

    @Override
    public void onParsed(Object item, int tag, MultiLoader<?> task) {
        // Results that arrive after the screen has begun closing are dropped, so the views are not
        // touched.
        if (isFinishing()) {
            return;
        }
        switch (tag) {
            // meal food list loaded
            case 78:
                final MealFoodListReq req = (MealFoodListReq) task;
                // The total uses one decimal place, so 523.46 is shown as 523.5 followed by the
                // calorie unit.
                calorieView.setText(String.format(Locale.CHINA, "%.1f千卡", req.getTotalCalories()));
                break;
            // meal food deleted
            case 81:
                adapter.reloadNow();
                break;
            default:
                break;
        }
    }
}
