/*
 * Lists the user's recorded meals through MineMealAdapter with a RecordReq and opens the matching
 * edit screen when a record is tapped. A local broadcast with ACTION_REFRESH_MEAL_LIST reloads the
 * list. The receiver is registered in onCreate and unregistered in onDestroy, so it lives exactly
 * as long as the activity.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.adapter.MineMealAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.concrete.base.request.RecordReq;
import com.fenbevia.jsq.concrete.jsq.detail.ModDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.pack.ModPackFoodActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.ModQuantFoodActivity;
import com.fenbevia.jsq.concrete.main.vip.summary.RecordView;

@InitTitle(getTitle = R.string.mine_tab_hint33)
@PageCodeProvider(getPageCode = "calculate_record")
public class MineMealActivity extends LoadingActivity implements RecordView.OnRecordClickListener {
    /**
     * Action string sent through LocalBroadcastManager to make this list reload.
     */
    public static final String ACTION_REFRESH_MEAL_LIST = "refresh_min_meal_list";
    private MineMealAdapter mealAdapter;

    /**
     * Package records open the package editor by uuid. Other records open the quantitative editor
     * when isQuantitative is true, else the dish detail editor; both get the name, uuid and image.
     * A null item is ignored before any event is logged.
     */
    @Override
    public void onRecordClick(ItemsBean item) {
        if (item == null) {
            return;
        }
        logOpCode("goto_added_food_detail_vip");
        switch (item.getMealPlanType()) {
            case PACKAGE:
                startActivity(ModPackFoodActivity.createIntent(this, item.getUuid()));
                break;

            default:
                startActivity(item.isQuantitative() ? ModQuantFoodActivity.buildIntent(this, new DetectParam(new DetectItem(item.getFoodName(), item.getUuid(), item.getImg()))) :
                        ModDishFoodDetailActivity.createIntent(this, new DetectParam(new DetectItem(item.getFoodName(), item.getUuid(), item.getImg()))));
                break;
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check covers a broadcast arriving before initContent has created the
            // adapter; a finishing activity skips the reload.
            if (!isFinishing() && mealAdapter != null) {
                mealAdapter.load();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH_MEAL_LIST));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it broadcasts would keep reaching a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.mine_meal_layout);

        RecyclerView recommendRecycleView = findViewById(R.id.recycle_view);
        recommendRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the swipe-refresh layout and the RecordReq; load() at the end starts
        // the first fetch.
        mealAdapter = new MineMealAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), new RecordReq());
        mealAdapter.setOnRecordClickListener(this);
        recommendRecycleView.setAdapter(mealAdapter);
        mealAdapter.load();
    }
}
