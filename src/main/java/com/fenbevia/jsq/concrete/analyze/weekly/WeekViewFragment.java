/*
 * Builds one tab page for each week, from the registration week up to the current week, in order
 * from oldest to newest. Pages load WeekFragment when the VIP level is above zero and
 * EmptyWeekAnalyzeFragment otherwise; only the current week's page gets true as its final create
 * flag. Once the view exists, the pager jumps without animation to the last page, which is the
 * current week.
 */
package com.fenbevia.jsq.concrete.analyze.weekly;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.main.vip.summary.detail.EmptyWeekAnalyzeFragment;
import com.fenbevia.jsq.fragment.BaseTabFragment;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

/**
 * 周详情部分
 */

public class WeekViewFragment extends BaseTabFragment implements View.OnClickListener {

    @Override
    public View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.week_view_sub_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps up to five pages on each side of the current one alive when they are off-screen.
        getViewPager().setOffscreenPageLimit(5);
        // The last index is the current week, because pages are added in ascending order.
        getViewPager().setCurrentItem(getViewPager().getAdapter().getCount() - 1, false);
    }

    @Override
    public List<FragmentPage> createPages() {
        LocalDate now = LocalDate.now();
        // The registration time, in epoch milliseconds, is turned into a date in the device's time
        // zone.
        LocalDate reg = Instant.ofEpochMilli(new UserInfoCfg(getAppManager(), getAppManager().getUid()).getRegTime()).atZone(ZoneId.systemDefault()).toLocalDate();
        WeekFields fields = WeekFields.ISO;

        List<FragmentPage> pages = new ArrayList<>();
        // Both dates are moved back to their Monday so the loop steps in whole weeks. For example,
        // registering on a Wednesday two weeks ago gives three pages: that week, last week and
        // this week.
        LocalDate regLocalDate = reg.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate currWeekMon = now.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int vip = new VipCfg(getAppManager(), getAppManager().getUid()).getVip();

        // A registration week later than the current week produces no pages at all.
        if (currWeekMon.isBefore(regLocalDate)) {
            return pages;
        }

        while (regLocalDate.isBefore(currWeekMon) || regLocalDate.isEqual(currWeekMon)) {
            // The title is "本周" for the current week and "上周" for the week exactly seven days
            // earlier; any older week shows its ISO week-of-year number, for example "12周".
            int weekOfYear = regLocalDate.get(fields.weekOfYear());

            // 按周数铺所有的页
            String title = regLocalDate.isEqual(currWeekMon) ? "本周" : (Math.abs((int) ChronoUnit.DAYS.between(regLocalDate, currWeekMon)) == 7 ? "上周" : String.format(Locale.CHINA, "%d周", weekOfYear));

            // 不是会员隐藏所有数据
            pages.add(new FragmentPage(vip > 0 ? TabLoadingFragment.create(WeekFragment.class, WeekFragment.createArguments(regLocalDate), currWeekMon.isEqual(regLocalDate)) :
                    TabLoadingFragment.create(EmptyWeekAnalyzeFragment.class, currWeekMon.isEqual(regLocalDate)), title));

            // next(MONDAY) from a Monday moves exactly seven days on, so the loop ends right after
            // the current week's page.
            regLocalDate = regLocalDate.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        }

        return pages;
    }

    @Override
    public void onClick(View view) {
    }
}
