/*
 * Shows a week's nutrient progress rows in a RecyclerView, with a header and a footer. Data comes
 * from a WeekAnalyzeReq sent on view creation and on matching broadcasts. onParsed turns the
 * weekly items into BaseProgress rows for the adapter, showing at most nine of them. Users with a
 * VIP level of zero or less, or equal to 4, see a blur and a lock layer that opens the member
 * guide page. The footer's "more" button opens WeekOverViewActivity for the same date.
 */
package com.fenbevia.jsq.concrete.analyze.weekly;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mmin18.widget.RealtimeBlurView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.concrete.base.adapter.NutritionProgressAdapter;
import com.fenbevia.jsq.concrete.base.bean.BaseProgress;
import com.fenbevia.jsq.concrete.base.bean.WeeklyAnalyze;
import com.fenbevia.jsq.concrete.base.bean.WeeklyProgress;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.WeekAnalyzeReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.CustomLinearLayoutManager;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class WeekNutriSubFragment extends BaseSubWeekFragment implements View.OnClickListener, OnParseObserver2<Object> {
    /**
     * Created empty in createView and refilled by each code-126 result in onParsed.
     */
    private NutritionProgressAdapter progressAdapter;

    public static WeekNutriSubFragment newInstance(LocalDate date) {
        WeekNutriSubFragment weekNutriSubFragment = new WeekNutriSubFragment();
        weekNutriSubFragment.setArguments(BaseSubWeekFragment.createArguments(date));

        return weekNutriSubFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.week_nutrition_sub_layout, null);
        // 营养成分饼图表头
        View nutritionTitle = inflater.inflate(R.layout.pie_title_item_layout, null);
        //footer
        View pieFooterView = inflater.inflate(R.layout.week_nutribution_sub_footer_layout, null);
        // The "more" button is routed to onClick, which opens the full weekly overview.
        pieFooterView.findViewById(R.id.common_more).setOnClickListener(this);
        ((LinearLayout) nutritionTitle.findViewById(R.id.ll_title)).setVisibility(View.GONE);

        //按会员状态显示或隐藏模糊遮罩
        RelativeLayout rlLock = (RelativeLayout) root.findViewById(R.id.rl_lock);
        RealtimeBlurView mRealtimeBlurView = (RealtimeBlurView) root.findViewById(R.id.blurView);
        VipCfg vipCfg = new VipCfg(getAppManager(), getAppManager().getUid());
        // Uses the same level rule as the monthly screen: zero or less, or 4, counts as locked.
        if (vipCfg.getVip() <= 0 || vipCfg.getVip() == 4) {
            mRealtimeBlurView.setVisibility(View.VISIBLE);
            rlLock.setVisibility(View.VISIBLE);
            // The lock layer only gets a click listener when it is visible, so the guide page can
            // only be reached from the locked state.
            rlLock.setOnClickListener(this);
        } else {
            mRealtimeBlurView.setVisibility(View.GONE);
            rlLock.setVisibility(View.GONE);
        }

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The list itself is not scrollable; only the adapter's rows change when data arrives.
        layoutManager.setScrollEnabled(false);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with no items; rows arrive later through setItems in onParsed.
        progressAdapter = new NutritionProgressAdapter(nutritionTitle, new ArrayList(),
                pieFooterView, getContext());
        recyclerView.setAdapter(progressAdapter);
        return root;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.common_more:
                // Passes this fragment's week date, so the overview opens on the same week.
                startActivity(WeekOverViewActivity.createIntent(view.getContext(), getDate()));
                break;
            // Builds a relative guide-page path with the analysis source and an empty plan id, and
            // resolves it through UrlUtil before opening it in the web activity.
            case R.id.rl_lock:
                //跳转到会员引导页
                startActivity(BaseWebActivity.createIntent(view.getContext(),
                        UrlUtil.resolveUrl(String.format(Locale.CHINA, "/vip/join-guide.html?from=%s&systemPlanId=%s", Constant.From.TROPHIC_ANALYSIS, ""))));
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    @Override
    protected void refreshData() {
        new WeekAnalyzeReq(getDate(), getFailSessionObserver2(), this).executeTask();

    }

    @Override
    public void onParsed(Object objData, int code, MultiLoader<?> loader) {
        // Only code 126 is handled. The result's progress list is expected to be non-null here,
        // because its size is read directly.
        if (code == 126) {
            WeeklyAnalyze weeklyAnalyze = (WeeklyAnalyze) objData;
            List<BaseProgress> ps = new ArrayList<>(weeklyAnalyze.getProgressList().size());
            for (WeeklyProgress progress : weeklyAnalyze.getProgressList()) {
                ps.add(new BaseProgress(progress.getName(), progress.getCurrent(), progress.getMax(), progress.getUnit()));
            }

            // The longest name length in characters sets a shared label width. For example, the
            // names "Fat" and "Protein" give 7.
            int maxNameLen = 0;
            for (BaseProgress progress : ps) {
                if (maxNameLen < progress.getName().length()) {
                    maxNameLen = progress.getName().length();
                }
            }

            progressAdapter.setLabelWidth(maxNameLen);
            // With 10 or more rows only the first nine are shown, so 12 rows show 9 and exactly 10
            // also shows 9; up to nine rows are all shown.
            progressAdapter.setItems(ps.size() >= 10 ? ps.subList(0, 9) : ps);
        }
    }
}
