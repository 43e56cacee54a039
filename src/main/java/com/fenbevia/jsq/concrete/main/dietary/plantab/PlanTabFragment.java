/*
 * Shows the plan tab: on view creation, on a tap of the reload button, and on each local broadcast
 * with action refreshPlanTabTag, it sends a MainPagePlanReq whose parsed result comes back through
 * onParsed. If the returned plan has an empty id, the fl_plan container gets a
 * PlanChoiceFragmentV2. Otherwise it gets a PlanDetailFragment built from the plan's fields, and
 * in both cases the reload button is hidden. The receiver is registered in onAttach and
 * unregistered in onDestroy, so a refresh can arrive whenever the fragment is attached, including
 * while it has no view.
 */
package com.fenbevia.jsq.concrete.main.dietary.plantab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.concrete.base.request.MainPagePlanReq;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.lang.ref.WeakReference;

public class PlanTabFragment extends LoadingFragment implements OnParseObserver2<Object>, View.OnClickListener {
    /**
     * Action of the local broadcast that makes this tab reload its plan; senders must use this
     * exact value for the IntentFilter to match.
     */
    public static final String refreshPlanTabTag = "tag_refresh_plan_tab";

    private RefreshPlanReceiver refreshReceiver;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.plan_tab_fragment_layout, null);
        layout.findViewById(R.id.btn_reload).setOnClickListener(this);
        new MainPagePlanReq(this).executeTask();
        return layout;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered against the attach-time context and removed in onDestroy; the receiver holds
        // the fragment only through a weak reference.
        refreshReceiver = new RefreshPlanReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(refreshPlanTabTag));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reload:
                new MainPagePlanReq(this).executeTask();
                break;
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onParsed(Object object, int opCode, MultiLoader<?> loader) {
        // Only results tagged 1070 are handled; other opCodes are ignored.
        if (opCode == 1070) {
            MainPagePlan mainPagePlan = (MainPagePlan) object;
            // TextUtils.isEmpty is true for both null and "", so either one selects the
            // plan-choice screen, and any other id selects the detail screen.
            if (TextUtils.isEmpty(mainPagePlan.getId())) {
                // commitAllowingStateLoss lets the swap happen even when the result arrives after
                // the state has been saved, where commit would throw.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_plan, new PlanChoiceFragmentV2()).commitAllowingStateLoss();
            } else {
                PlanDetailFragment planDetailFragment = PlanDetailFragment.newInstance(mainPagePlan.getName(), mainPagePlan.getId(),
                        mainPagePlan.getSystemPlanId(), mainPagePlan.getStartLocalDate(), mainPagePlan.getWeekPlan(),
                        mainPagePlan.getProgress(), mainPagePlan.getProgressMax(), "", mainPagePlan.getIfTime(),
                        mainPagePlan.isIfVip(), mainPagePlan.getImg());
                getChildFragmentManager().beginTransaction().replace(R.id.fl_plan, planDetailFragment).commitAllowingStateLoss();
            }

            // The request may finish after the view is gone, so the button is hidden only when a
            // view exists.
            View view = getView();
            if (view != null) {
                view.findViewById(R.id.btn_reload).setVisibility(View.GONE);
            }
        }
    }

    /**
     * A static class with a WeakReference, so the registered receiver does not keep the fragment
     * reachable.
     */
    private static class RefreshPlanReceiver extends BroadcastReceiver {
        private WeakReference<PlanTabFragment> fragmentRef;

        RefreshPlanReceiver(PlanTabFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PlanTabFragment fragment = fragmentRef.get();
            new MainPagePlanReq(fragment).executeTask();
        }
    }
}
