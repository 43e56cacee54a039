/*
 * Shows one day's meal photos as a vertical list and opens a meal detail page when a photo is
 * tapped. A caller builds the intent with newIntent. initContent reads the date back, builds the
 * adapter around a picture-wall request for that date and loads it, and onCreate titles the page
 * with the same date. The activity registers itself as the adapter's picture listener, so taps
 * arrive in onPicClick.
 */
package com.fenbevia.jsq.concrete.main.vip.summary.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.DailyMealSummaryAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.concrete.base.request.DailyMealPicWallReq;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealFoodDetailActivity;
import com.fenbevia.jsq.widget.PicWallView;

import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle
public class DailyMealSummaryActivity extends LoadingActivity implements PicWallView.OnPicClickListener {

    private LocalDate date;

    /**
     * The date travels as a Serializable extra under "date", the same key initContent reads back.
     */
    public static Intent newIntent(Context context, LocalDate localDate) {
        Intent intent = new Intent(context, DailyMealSummaryActivity.class);
        intent.putExtra("date", localDate);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on initContent having set date during super.onCreate; for March 5 the title is
        // "03月05日".
        setTitleText(String.format(Locale.CHINA, "%02d月%02d日", date.getMonthValue(), date.getDayOfMonth()));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.daily_meal_summary_layout);

        date = (LocalDate) getIntent().getSerializableExtra("date");
        if (null == date) {
            date = LocalDate.now();  // 无参数时显示今天
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        DailyMealSummaryAdapter adapter = new DailyMealSummaryAdapter(this, new DailyMealPicWallReq(date));
        adapter.setPicClickListener(this);
        recyclerView.setAdapter(adapter);

        adapter.reloadNow();
    }

    @Override
    public void onPicClick(ItemsBean bean) {
        // The tapped item's food name, uuid and image become the DetectItem of the detail page.
        Intent intent = MealFoodDetailActivity.createIntent(this, new DetectItem(bean.getFoodName(), bean.getUuid(), bean.getImg()));
        startActivity(intent);
    }
}
