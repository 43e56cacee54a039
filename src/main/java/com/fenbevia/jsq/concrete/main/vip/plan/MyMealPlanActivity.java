/*
 * Lists the user's meal plans for a given date. initContent reads the date, falling back to today,
 * and binds a RecyclerView to a MealPlanAdapter whose loader is a MealPlanReq. The activity also
 * registers as a parse observer on that request, so it sees each parsed list and can show or
 * dismiss an empty-list hint dialog. Tapping a plan opens the day-detail screen for a result, and
 * an OK result reloads the list. The add button opens the plan creator for the same date.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.MealPlanAdapter;
import com.fenbevia.jsq.concrete.base.bean.MealPlan;
import com.fenbevia.jsq.concrete.base.request.MealPlanReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.threeten.bp.LocalDate;

@InitTitle(getTitle = R.string.meal_plan_hint)
public class MyMealPlanActivity extends LoadingActivity implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<MealPlan>, OnParseObserver2<Object> {
    private MealPlanAdapter adapter;
    private EmptyPlanListHintDialog emptyHintDialog;
    /**
     * Never null after initContent; it is forwarded to both the add screen and the day-detail
     * screen.
     */
    private LocalDate date;
    public static Intent createIntent(Context context, LocalDate date){
        Intent intent = new Intent(context, MyMealPlanActivity.class);
        intent.putExtra("date", date);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the code used by onItemClick, triggers a reload, and only when the
        // result is OK.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 0:
                adapter.reloadNow();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_add:
                // Started without a result, so returning from it does not reload the list through
                // onActivityResult.
                startActivity(AddMealPlanActivity.createIntent(this, date));
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        date = (LocalDate) getIntent().getSerializableExtra("date");
        if(date == null){
            date = LocalDate.now();
        }
        setContentView(R.layout.my_meal_plan_layout);
        findViewById(R.id.common_add).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter owns the request as its loader. Registering this activity on the same
        // request lets it inspect each parsed list in addition to the adapter.
        adapter = new MealPlanAdapter(this, new MealPlanReq());
        ((MealPlanReq) adapter.getLoader()).addParseObserver(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Triggers the first load; the empty-hint logic then runs in onParsed.
        adapter.reloadNow();
    }

    @Override
    public void onItemClick(MealPlan data) {
        startActivityForResult(AddDayMealDetailActivity.createAddDayIntent(this, data.getId(), date), 0);
    }

    @Override
    public void onParsed(Object parseObj, int what, MultiLoader<?> loader) {
        // Results that arrive while the activity is finishing are ignored, so the dialog is never
        // shown on a closing window.
        if (isFinishing()) return;
        switch (what) {
            case MealPlanReq.requestCode:
                List list = (List) parseObj;
                if (list.isEmpty()) {
                    // The dialog is created once and then reused, and it is shown only if not
                    // already visible, so repeated empty loads never stack dialogs.
                    if (emptyHintDialog == null) {
                        emptyHintDialog = new EmptyPlanListHintDialog(this);
                    }
                    if (!emptyHintDialog.isShowing()) {
                        emptyHintDialog.show();
                    }
                } else {
                    // A later non-empty list dismisses the hint if it is still showing.
                    if (emptyHintDialog != null && emptyHintDialog.isShowing()) {
                        emptyHintDialog.dismiss();
                    }
                }
                break;
        }
    }
}
