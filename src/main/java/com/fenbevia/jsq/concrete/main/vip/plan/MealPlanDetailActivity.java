/*
 * Shows one saved meal plan. initContent reads the plan id, builds a header of name, description,
 * calorie and nutrient views above a list of meals, and calls loadDetail. The MealPlanDetailReq
 * response arrives in onParsed, and showDetail draws it. The right icon opens a TitleFoldWindow:
 * its modify choice opens ModMealPlanActivity for a result, and its delete choice sends
 * DeleteMealPlanReq after a confirmation. A completed edit and a deletion both finish this screen
 * with RESULT_OK. setAddVisibility and onAddMeal are hooks that hide the add button and do nothing
 * here, and subclasses can override them.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.MealPlanDetailAdapter;
import com.fenbevia.jsq.concrete.base.bean.MealPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.MealPlanNutri;
import com.fenbevia.jsq.concrete.base.request.DeleteMealPlanReq;
import com.fenbevia.jsq.concrete.base.request.MealPlanDetailReq;
import com.fenbevia.jsq.concrete.main.common.detail.vip.TitleFoldWindow;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.PieView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 备餐方案详情页
 */
@InitTitle(getRightIcon = R.drawable.ico_more_black, getTitle = R.string.meal_plan_hint5,getBackIcon = R.drawable.ico_close_nav)
public class MealPlanDetailActivity extends LoadingActivity implements View.OnClickListener, TitleFoldWindow.OnDeleteListener, TitleFoldWindow.OnModifyListener, OnParseObserver2<Object> {
    public static final int REQUEST_EDIT_PLAN = 1021;
    private MealPlanDetailAdapter adapter;
    private TextView nameView;
    private TextView descView;
    private TextView calorieView, nutriView0, nutriView1, nutriView2;
    private PieView pieView;
    private TextView totalCaloriesView;
    /**
     * Set from the "id" extra in initContent and reused by the modify, delete and add actions.
     */
    private String planId;

    @Override
    public void onModify() {
        startActivityForResult(ModMealPlanActivity.createIntent(this, planId), REQUEST_EDIT_PLAN);
    }
    protected void setAddVisibility(View addBtn) {
        addBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_EDIT_PLAN) {
            // The data returned by the edit screen is passed on unchanged to whoever opened this
            // screen, and this screen then closes. Other results are ignored.
            setResult(RESULT_OK, data);
            finish();
            return;
        }

    }

    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, MealPlanDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    protected void loadDetail(String id) {
        new MealPlanDetailReq(id, this, this, this).executeTask();
    }

    protected void onAddMeal(String id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_add:
                onAddMeal(planId);
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        planId = getIntent().getStringExtra("id");
        // Without an id the method returns before setContentView, so no layout is set, no view
        // field is assigned and no request is sent.
        if (TextUtils.isEmpty(planId)) {
            showToast("备餐方案id无效");
            return;
        }
        setContentView(R.layout.meal_plan_detail_layout);
        View addBtn = findViewById(R.id.common_add);
        addBtn.setOnClickListener(this);
        // This runs after the click listener is set, and a subclass decides whether the button
        // shows.
        setAddVisibility(addBtn);
        View headerView = getLayoutInflater().inflate(R.layout.meal_plan_detail_header_layout, null);
        nameView = (TextView) headerView.findViewById(R.id.name);
        descView = (TextView) headerView.findViewById(R.id.description);
        calorieView = (TextView) headerView.findViewById(R.id.menu_id0);
        nutriView0 = (TextView) headerView.findViewById(R.id.menu_id1);
        nutriView1 = (TextView) headerView.findViewById(R.id.menu_id2);
        nutriView2 = (TextView) headerView.findViewById(R.id.menu_id3);
        pieView = (PieView) headerView.findViewById(R.id.pie_view);
        totalCaloriesView = (TextView) headerView.findViewById(R.id.common_calories);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MealPlanDetailAdapter(headerView);
        recyclerView.setAdapter(adapter);
        // The adapter is attached first because showDetail fills its per-meal lists when the
        // response arrives.
        loadDetail(planId);

    }

    @Override
    protected void onRightIconClick(View view) {
        new TitleFoldWindow(this, this, this).showAsDropDown(view, 0, DensityUtil.dpToPx(this, -5));
    }

    @Override
    public void onDelete() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Deletion runs only from the positive button, and its response is handled
                        // in onParsed.
                        new DeleteMealPlanReq(planId, MealPlanDetailActivity.this, MealPlanDetailActivity.this, MealPlanDetailActivity.this).executeTask();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        new AlertDialog.Builder(this).setMessage("确认删除此备餐方案？").setPositiveButton("是", listener).setNegativeButton("否", listener).show();
    }

    /**
     * Responses are told apart by action id, and any id other than the detail and delete codes is
     * ignored here. AddDayMealDetailActivity handles its own code and passes the others to this
     * method.
     */
    @Override
    public void onParsed(Object resp, int actionId, MultiLoader<?> loader) {
        switch (actionId) {
            case MealPlanDetailReq.requestCode:
                MealPlanDetail mealPlanDetail = (MealPlanDetail) resp;
                showDetail(mealPlanDetail);
                break;
            case DeleteMealPlanReq.requestCode:
                // No data is set here, unlike the edit path, so the caller receives only
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private PieView.Data buildPieData(MealPlanNutri nutri, int colorId) {
        // For example, a percent of 25.6 gives the label name + "26%" because %.0f rounds, but a
        // slice value of 25 because intValue truncates. The %% prints a literal percent sign.
        return new PieView.Data(
                String.format(Locale.CHINA, "%s%.0f%%", nutri.getName(), nutri.getPercent().floatValue()),
                nutri.getPercent().intValue(),
                ContextCompat.getColor(getAppManager(), colorId));
    }

    protected void showDetail(MealPlanDetail detail) {
        nameView.setText(detail.getName() == null ? "" : detail.getName());
        descView.setText(detail.getDesc() == null ? "" : detail.getDesc());
        calorieView.setText(String.format(Locale.CHINA, "%d千卡\n热量", detail.getCalorie().intValue()));
        // All three nutrient views are hidden first and shown again per entry. INVISIBLE keeps
        // their space in the layout, so fewer than three nutrients leave gaps instead of shifting
        // the others.
        nutriView0.setVisibility(View.INVISIBLE);
        nutriView1.setVisibility(View.INVISIBLE);
        nutriView2.setVisibility(View.INVISIBLE);

        List<MealPlanNutri> nutris = detail.getMealPlanNutriList();
        int nutriCount = nutris == null ? 0 : nutris.size();
        String buffer;
        List<PieView.Data> items = new ArrayList<>();
        for (int i = 0; i < nutriCount; ++i) {
            MealPlanNutri nutri = nutris.get(i);
            // For example, num 30.7 with unit "g" gives "30g" followed by the name on the next
            // line, because intValue drops the fraction.
            buffer = String.format(Locale.CHINA, "%d%s\n%s", nutri.getNum().intValue(), nutri.getUnit(), nutri.getName());
            // Only the first three nutrients are shown and charted, each with its own pie colour.
            // Any further entries fall through the switch and are dropped.
            switch (i) {
                case 0:
                    nutriView0.setText(buffer);
                    nutriView0.setVisibility(View.VISIBLE);
                    items.add(buildPieData(nutri, R.color.pie_color1));
                    break;
                case 1:
                    nutriView1.setText(buffer);
                    nutriView1.setVisibility(View.VISIBLE);
                    items.add(buildPieData(nutri, R.color.pie_color2));
                    break;
                case 2:
                    nutriView2.setText(buffer);
                    nutriView2.setVisibility(View.VISIBLE);
                    items.add(buildPieData(nutri, R.color.pie_color3));
                    break;
            }
        }
        // Only the number is coloured and enlarged 1.3 times. The spans cover just its characters
        // and, being exclusive, do not stretch over the newline and unit appended afterwards.
        SpannableStringBuilder ss = new SpannableStringBuilder(String.valueOf(detail.getCalorie().intValue()));
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getAppManager(), R.color.common_text_color)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.3f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.append("\n").append("千卡");
        totalCaloriesView.setText(ss);
        pieView.setData(items);
        // For each meal type in the response, the adapter's list for that type is cleared and
        // refilled. Types absent from the response keep whatever they held before.
        List<MealPlanItem> planItems = detail.getPlanItemList() == null ? new ArrayList<MealPlanItem>(0) : detail.getPlanItemList();
        for (MealPlanItem item : planItems) {
            adapter.getMealPlanItem(item.getMealType()).getList().clear();
            adapter.getMealPlanItem(item.getMealType()).getList().addAll(item.getList());
        }
        adapter.notifyDataSetChanged();
    }


}
