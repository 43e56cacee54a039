/*
 * A MainActivity subclass whose home tab is a MainTabFragment for the date carried by newIntent.
 * onCreate resets BehaviourManager and keeps a per-month launch counter that queues
 * MarketEntryFragment once. It can also fire MainPagePlanReq, and when POST_START_RECORD_EXTRA is
 * set it posts recordBreakfastToday, which asks the home fragment for its add-meal dialog.
 * Meal-record requests open PrePickListActivity, and one specific failure code shows
 * ClockHintFragment.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.behaviour.BehaviourManager;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.MainPagePlanReq;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.main.MainActivity;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.CalendarUtil;

import org.threeten.bp.LocalDate;

@PageCodeProvider(getPageCode = "record_vip")
public class VipMainActivity extends MainActivity implements OnClickEmptyMealListener {

    /**
     * When a caller sets this extra to true, onCreate opens the add-meal dialog once the pager has
     * laid out.
     */
    public static final String POST_START_RECORD_EXTRA = "post_start_record";

    public static Intent newIntent(Context from, LocalDate date) {
        Intent intent = new Intent(from, VipMainActivity.class);
        // The date defaults to today at intent creation; createHomeFragment applies the same
        // fallback for intents built elsewhere.
        intent.putExtra("date", (date == null) ? LocalDate.now() : date);
        return intent;
    }

    @Override
    protected Fragment createHomeFragment() {
        Intent intent = getIntent();
        LocalDate localDate = (LocalDate) intent.getSerializableExtra("date");
        return MainTabFragment.newInstance(localDate == null ? LocalDate.now() : localDate);
    }

    @Override
    protected void recordBreakfastToday() {
        MainTabFragment fragment = (MainTabFragment) getSupportFragmentManager()
                .findFragmentByTag(AppUtil.getSwitcherTag(pager.getId(), 0));
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.showAddMealDialog();
    }

    @Override
    protected void openMealRecord(LocalDate date, MealType mealType) {
        Intent intent = PrePickListActivity.createIntent(this, date, mealType);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BehaviourManager.getInstance().reset();

        // 市场自动拉起
        AppCfg appCfg = new AppCfg(this);
        String currentMonth = CalendarUtil.currentMonth();

        // Trace: the first launch in a new month stores the month and resets the count to 0. Each
        // later launch that month increments it, so the launch that moves the count from 9 to 10
        // queues the market dialog. From 11 onward nothing is shown until the month changes.
        if (appCfg.getTagMonth().equals(currentMonth)) {
            int count = appCfg.getTimeGoToMarket();
            appCfg.setTimeGoToMarket(++count);
            if (count == 10) {
                enqueueDialog(new MarketEntryFragment());
            }
        } else {
            appCfg.setTagMonth(currentMonth);
            appCfg.setTimeGoToMarket(0);
        }

        // 判断主页是否需要获取饮食方案
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("isNeed"))) {
            new MainPagePlanReq(this).executeTask();
        }

        // 直接添加记录
        if (getIntent().getBooleanExtra(POST_START_RECORD_EXTRA, false)) {
            // The pager adds the home tab at its first layout, which comes after onCreate.
            pager.post(new Runnable() {
                @Override
                public void run() {
                    recordBreakfastToday();
                }
            });
        }
    }

    @Override
    public void onFail(String response, int webCode, int reqCode, MultiLoader<?> loader) {
        switch (reqCode) {
            // Only request code 1025 combined with web code 21001 shows the hint dialog with the
            // server's response text. Every other failure goes to MainActivity's handling.
            case 1025:
                if (webCode == 21001) {
                    enqueueDialog(ClockHintFragment.newInstance(response));
                } else {
                    super.onFail(response, webCode, reqCode, loader);
                }
                break;
            default:
                super.onFail(response, webCode, reqCode, loader);
        }
    }

    @Override
    public void onEmptyMealClick(DailyMeal dailyMeal, LocalDate date) {
        // Delegates to openMealRecord using the clicked meal's own type.
        this.openMealRecord(date, dailyMeal.getMealType());
    }

}
