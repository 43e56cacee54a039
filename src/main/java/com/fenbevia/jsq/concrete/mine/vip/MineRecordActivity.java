/*
 * Shows food detection records in a two-column grid loaded by VipMealRecordAdapter with a
 * MealRecordReq. Tapping a record opens its detection detail for a result under request code 0,
 * and an OK result for that code reloads the list.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.adapter.VipMealRecordAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealRecord;
import com.fenbevia.jsq.concrete.base.request.MealRecordReq;
import com.fenbevia.jsq.concrete.main.common.detect.vip.DetectFoodDetailActivity;
import com.fenbevia.jsq.widget.GridPaddingDecoration2;
import com.fenbevia.jsq.widget.HeadFootGridLayoutManager;

@InitTitle(getTitle = R.string.mine_tab_hint16)
@PageCodeProvider(getPageCode = "food_record")
@Deprecated
public class MineRecordActivity extends LoadingActivity implements BaseRecycleAdapter.OnRecycleItemClickListener<MealRecord> {
    private VipMealRecordAdapter adapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_mine_record);

        RecyclerView listViewRv = findViewById(R.id.recycle_view);
        // Spacing for the two columns, 10 dp converted to pixels.
        listViewRv.addItemDecoration(new GridPaddingDecoration2(2, getAppManager().dpToPx(10)));

        adapter = new VipMealRecordAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), new MealRecordReq());
        adapter.setOnItemClickListener(this);

        // Two spans, matching the decoration's column count.
        HeadFootGridLayoutManager layoutManager = new HeadFootGridLayoutManager(this, 2, HeadFootGridLayoutManager.VERTICAL, false);
        // Header and footer presence is read once here. If the adapter changes it later, the
        // layout manager is not updated.
        layoutManager.setHeadFoot(adapter.hasHeaderView(), adapter.hasFooterView());
        listViewRv.setLayoutManager(layoutManager);
        listViewRv.setAdapter(adapter);
        adapter.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the one used in onItemClick; other codes or a cancelled result leave the list
        // as is.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            adapter.load();
        }
    }

    @Override
    public void onItemClick(MealRecord record) {
        logOpCode("goto_shoot_food_detail_vip");
        // The DetectParam carries the detect id, the display and original images, and a DetectItem
        // of name, food uuid and image.
        startActivityForResult(DetectFoodDetailActivity.createIntent(this, new DetectParam(record.getDetectId(), record.getImg(), record.getOriginImg(), new DetectItem(record.getFoodName(), record.getFoodUuid(), record.getImg()))), 0);
    }

}
