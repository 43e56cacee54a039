/*
 * Shows the user's past plans in a vertical list that PlanHistoryAdapter loads from a
 * PlanHistoryReq, and opens PlanDetailActivity for a tapped entry. The adapter reports its item
 * count back through onDataCount, which shows the empty-state container only when there are no
 * items. The confirm button inside that container closes the screen.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.PlanHistoryAdapter;
import com.fenbevia.jsq.concrete.base.bean.PlanHistory;
import com.fenbevia.jsq.concrete.base.request.PlanHistoryReq;
import com.fenbevia.jsq.listener.OnDataCountListener;

@InitTitle(getTitle = R.string.plan_hint2)
public class HistoryPlanActivity extends LoadingActivity implements OnDataCountListener,
        BaseRecycleAdapter.OnRecycleItemClickListener<PlanHistory>, View.OnClickListener {
    private View emptyContainer;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.history_plan_layout);

        emptyContainer = findViewById(R.id.common_empty_container);
        emptyContainer.findViewById(R.id.tv_confirm).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        PlanHistoryAdapter adapter = new PlanHistoryAdapter(this, new PlanHistoryReq());
        // Listeners are attached before load() so that the first count and any click are delivered
        // here.
        adapter.addDataCountListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.load();
    }

    @Override
    public void onDataCount(int dataCount) {
        emptyContainer.setVisibility(dataCount > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            finish();
        }
    }

    @Override
    public void onItemClick(PlanHistory item) {
        // The detail screen gets the entry's own fields plus a fixed 0 and the literal "history".
        Intent intent = PlanDetailActivity.getStartIntent(this, item.getName(), item.getId(), item.getSystemPlanId(),
                item.getStartLocalDate(), item.getWeekPlan(), 0, item.getProgressMax(), "history", item.getIfTime());
        startActivity(intent);
    }
}
