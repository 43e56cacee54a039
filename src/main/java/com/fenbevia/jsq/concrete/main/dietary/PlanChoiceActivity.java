/*
 * Lists the available diet plans with pull-to-refresh and lets the user pick one. Each refresh
 * runs a PlanChoiceReq, and its result arrives through onParsed or onFail, both of which can stop
 * the spinner. Picking an item stores its fields in the "system_plan_id" preferences, where
 * DateSelectActivity later reads the "max" length, and then opens the plan's intro page. The
 * title's right text opens HistoryPlanActivity.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.PlanChoiceAdapter;
import com.fenbevia.jsq.concrete.base.bean.PlanChoice;
import com.fenbevia.jsq.concrete.base.request.PlanChoiceReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.List;
import java.util.Locale;

@InitTitle(getTitle = R.string.plan_hint1, getRightText = R.string.plan_hint2)
public class PlanChoiceActivity extends LoadingActivity implements BaseRecycleAdapter.OnRecycleItemClickListener<PlanChoice>,
        OnParseObserver2<Object>, SwipeRefreshLayout.OnRefreshListener {
    private PlanChoiceAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.plan_choice_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PlanChoiceAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // setRefreshing(true) only shows the spinner and does not call the listener, so the first
        // load is started by calling onRefresh() directly.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        startActivity(new Intent(this, HistoryPlanActivity.class));
    }

    @Override
    public void onRefresh() {
        PlanChoiceReq planChoiceReq = new PlanChoiceReq(this, null, this);
        planChoiceReq.executeTask();
    }

    /**
     * Each field of the choice overwrites the previous value under a fixed key. apply() writes to
     * disk in the background, but the in-memory values are visible to later reads at once, so the
     * next screens see the new plan.
     */
    public void savePlanChoice(PlanChoice choice) {
        SharedPreferences sp = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("id", choice.getId());
        edit.putString("system_plan_id", choice.getSystemPlanId());
        edit.putInt("ifTime", choice.getIfTime());
        edit.putBoolean("isNeedVip", choice.isIfVip());
        edit.putString("start", choice.getStartDate());
        edit.putString("end", choice.getEndDate());
        edit.putInt("max", choice.getProgressMax());
        edit.putString("title", choice.getTitle());
        edit.putString("bigLowWeight", choice.getBigLowWeight());
        edit.putString("mediumLowWeight",choice.getMediumLowWeight());
        edit.putString("smallWeight",choice.getSmallWeight());
        edit.apply();
    }

    @Override
    public void onItemClick(PlanChoice item) {
        // Preferences are saved before the intro page opens, so any later screen reads this plan's
        // values.
        savePlanChoice(item);
        Intent intent = BaseWebActivity.createIntent(this,
                UrlUtil.resolveUrl(String.format(Locale.CHINA,
                        "/diet-plan/plan-intro.html?systemPlanId=%s", item.getSystemPlanId())));
        startActivity(intent);
    }

    @Override
    public void onFail(String message, int subCode, int stepID, MultiLoader<?> loader) {
        // A failed load stops the spinner too; no message is shown.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onParsed(Object obj, int code, MultiLoader<?> loader) {
        // Only a result with code 84 is shown; any other code leaves the list and the spinner as
        // they are.
        if (code == 84) {
            List<PlanChoice> data = (List<PlanChoice>) obj;
            // an empty entry is inserted as the third item
            if (data.size() > 2) {
                data.add(2, new PlanChoice());
            }
            adapter.setItems(data);
            // Stops the spinner whether the load came from a pull or from initContent.
            if (null != refreshLayout && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
