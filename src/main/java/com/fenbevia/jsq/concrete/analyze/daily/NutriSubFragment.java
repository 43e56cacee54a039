/*
 * Supplies the nutrition page of the daily analysis: a pie of nutrient shares and a list of
 * nutrient progress rows for the selected day. It overrides its base class's createAdapter,
 * getPieColors, getPieEntries and loadData hooks. The request result arrives in onParsed, which
 * either fills the pie or shows the empty chart, then loads the progress rows. When the VIP level
 * is zero or less, or equals 4, a blur and a lock cover the content, and tapping the lock opens a
 * join-guide web page.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mmin18.widget.RealtimeBlurView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.concrete.base.adapter.CalorieProgressAdapter;
import com.fenbevia.jsq.concrete.base.adapter.NutritionProgressAdapter;
import com.fenbevia.jsq.concrete.base.bean.BaseProgress;
import com.fenbevia.jsq.concrete.base.bean.Percent;
import com.fenbevia.jsq.concrete.base.bean.StatDailyNutriData;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.StatDailyNutriDataReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NutriSubFragment extends BaseSubDailyFragment implements View.OnClickListener {

    @Override
    protected CalorieProgressAdapter createAdapter(View headerView, LayoutInflater inflater) {
        View footerView = inflater.inflate(R.layout.nutrition_tab_footer_layout, null);
        RealtimeBlurView blurView = headerView.findViewById(R.id.blurView);
        RelativeLayout rl_lock = headerView.findViewById(R.id.rl_lock);
        VipCfg vipCfg = new VipCfg(getAppManager(), getAppManager().getUserToken());
        // The same VIP test runs again in createView on the inflated view, so the lock state is
        // applied both to the header given here and to the fragment's own view.
        if (!(vipCfg.getVip() > 0) || vipCfg.getVip() == 4) {
            rl_lock.setVisibility(View.VISIBLE);
            rl_lock.setOnClickListener(this);
            blurView.setVisibility(View.VISIBLE);

        } else {
            blurView.setVisibility(View.GONE);
            rl_lock.setVisibility(View.GONE);
        }


        footerView.findViewById(R.id.common_more).setOnClickListener(this);
        TextView tv_title = headerView.findViewById(R.id.tv_title);
        TextView tv_title_2 = headerView.findViewById(R.id.tv_title_2);
        tv_title.setText("营养分布");
        tv_title_2.setText("营养进度");
        return new NutritionProgressAdapter(headerView, new ArrayList<BaseProgress>(), footerView, getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_more:
                // The overview activity receives the currently selected day, so it loads the same
                // date this page shows.
                startActivity(NutritionOverViewActivity.createIntent(v.getContext(), getSelectedDate()));
                break;
            case R.id.rl_lock:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, "/vip/join-guide.html?from=%s&systemPlanId=%s", Constant.From.TROPHIC_ANALYSIS, ""))));
                break;
        }
    }

    @Override
    protected ArrayList<Integer> getPieColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        // Colour resource ids, not resolved colour values, listed in the same order as the three
        // placeholder entries from getPieEntries.
        colors.add(R.color.pie_color6);
        colors.add(R.color.pie_color5);
        colors.add(R.color.pie_color7);
        return colors;
    }

    @Override
    protected List<PieEntry> getPieEntries() {
        List<PieEntry> entryList = new ArrayList<>(3);
        // Three zero-valued placeholder slices, each label ending in 0%.
        entryList.add(new PieEntry(0.0f, "碳水0%"));
        entryList.add(new PieEntry(0.0f, "蛋白质0%"));
        entryList.add(new PieEntry(0.0f, "脂肪0%"));
        return entryList;
    }

    @Override
    protected void loadData() {
        // Queries the selected day's nutrition statistics; failures go to the observer from
        // getFailSessionObserver2, and this fragment is passed for the parsed result handled in
        // onParsed.
        new StatDailyNutriDataReq(getSelectedDate(), getFailSessionObserver2(), this).executeTask();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);

        RelativeLayout rl_lock = view.findViewById(R.id.rl_lock);
        RealtimeBlurView blurView = view.findViewById(R.id.blurView);

        VipCfg vipCfg = new VipCfg(getAppManager(), getAppManager().getUserToken());
        if (!(vipCfg.getVip() > 0) || vipCfg.getVip() == 4) {
            blurView.setVisibility(View.VISIBLE);
            rl_lock.setVisibility(View.VISIBLE);
            rl_lock.setOnClickListener(this);
        } else {
            blurView.setVisibility(View.GONE);
            rl_lock.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onParsed(Object object, int mId, MultiLoader<?> loader) {
        // The request can finish after the fragment has been detached, so results are dropped when
        // there is no activity or the fragment is not added.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (mId == 655) {
            StatDailyNutriData statDailyNutriData = (StatDailyNutriData) object;
            List<PieEntry> pieEntries = new ArrayList<>();
            for (Percent percent : statDailyNutriData.getPercents()) {
                // Each label is the nutrient name, then the percent formatted by decimalFormat,
                // then a literal percent sign from %%.
                pieEntries.add(new PieEntry(percent.getPercent().floatValue(), String.format(Locale.CHINA, "%s%s%%", percent.getName(), decimalFormat.format(percent.getPercent().doubleValue()))));
            }
            // With a total weight of zero or less, the entries built above are discarded and the
            // empty chart and empty pie are shown instead.
            if (statDailyNutriData.getTotalWeight().doubleValue() <= 0) {
                setEmptyChartVisible(true);
                showEmptyPie();
            } else {
                setEmptyChartVisible(false);
                setPieData(pieEntries);
            }
            // Label width is the longest progress name in characters; names of lengths 2, 4 and 3
            // give 4.
            int labelLen = 0;
            for (BaseProgress progress : statDailyNutriData.getProgresses()) {
                if (labelLen < progress.getName().length()) {
                    labelLen = progress.getName().length();
                }
            }
            progressAdapter.setLabelWidth(labelLen);
            // Lists of ten or more entries are cut to their first nine rows, so 12 progresses show
            // 9, while 8 show all 8.
            progressAdapter.setItems(statDailyNutriData.getProgresses().size() < 10 ? statDailyNutriData.getProgresses() : statDailyNutriData.getProgresses().subList(0, 9));
        }
    }


}
