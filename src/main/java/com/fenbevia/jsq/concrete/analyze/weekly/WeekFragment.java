/*
 * Container for one week. It reads its date from its arguments and places two child fragments in
 * two frames, both created with that same date: a calorie sub-fragment and a nutrition
 * sub-fragment. Those children then load their own data and listen for weekly update broadcasts on
 * their own.
 */
package com.fenbevia.jsq.concrete.analyze.weekly;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.fragment.LoadingFragment;

import org.threeten.bp.LocalDate;

public class WeekFragment extends LoadingFragment {
    private VipCfg vipCfg;

    /**
     * Stores the date under "date", the key that getDate reads back.
     */
    public static Bundle createArguments(LocalDate date) {
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("date", date);

        return bundle;
    }

    public static WeekFragment newInstance(LocalDate date) {
        WeekFragment weekFragment = new WeekFragment();
        weekFragment.setArguments(WeekFragment.createArguments(date));

        return weekFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vipCfg = new VipCfg(getAppManager(), getAppManager().getUid());
        View view = inflater.inflate(R.layout.week_layout, null);
        initChildFragments(view);

        return view;
    }


    /**
     * Same fallback as the sub-fragments: today is used when the arguments or their date are
     * missing.
     */
    public LocalDate getDate() {
        LocalDate date = null;
        if (getArguments() == null) {
            date = LocalDate.now();
        } else {
            date = (LocalDate) getArguments().getSerializable("date");
        }

        return date == null ? LocalDate.now() : date;
    }

    /**
     * Each frame is filled only when the child manager has no fragment in it yet. After a
     * recreation the restored children stay in place instead of being added a second time.
     */
    private void initChildFragments(View view) {
        FrameLayout flCal = (FrameLayout) view.findViewById(R.id.fl_calorieSubFragment);
        FrameLayout flNutri = (FrameLayout) view.findViewById(R.id.fl_NutriSubFragment);

        if (getChildFragmentManager().findFragmentById(flCal.getId()) == null) {
            getChildFragmentManager().beginTransaction().add(flCal.getId(), WeekCalorieSubFragment.newInstance(getDate())).commit();
        }
        if (getChildFragmentManager().findFragmentById(flNutri.getId()) == null) {
            getChildFragmentManager().beginTransaction().add(flNutri.getId(), WeekNutriSubFragment.newInstance(getDate())).commit();
        }
    }

}
