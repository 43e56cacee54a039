/*
 * Base for fragments that load a first page when the local broadcast load_first_page arrives, and
 * that read the selected date and meal type from the host activity. The receiver is registered in
 * onCreateView and removed in onDestroyView, so it fires only while a view exists. onLoadFirstPage
 * is the subclass hook it calls. Hosts that don't implement the date or type listener get today's
 * date and breakfast instead.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.concrete.analyze.daily.OnFetchDateListener;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.fragment.LoadingFragment;

import org.threeten.bp.LocalDate;

public abstract class BasePrePickFragment extends LoadingFragment {

    public static final String FIRST_PAGE_ACTION = "load_first_page";
    private OnFetchTypeListener typeListener;
    private OnFetchDateListener dateListener;
    private BroadcastReceiver loadFirstPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the fragment is detached is dropped.
            if(getActivity() == null || !isAdded()) return;

            onLoadFirstPage();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each listener is taken independently, so a host may supply one, both or neither.
        if(context instanceof OnFetchDateListener) {
            this.dateListener = (OnFetchDateListener) context;
        }
        if(context instanceof OnFetchTypeListener) {
            this.typeListener = (OnFetchTypeListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered together with the view, so that every onCreateView is matched by the
        // unregister in onDestroyView.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(loadFirstPageReceiver,
                new IntentFilter(FIRST_PAGE_ACTION));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(loadFirstPageReceiver);
    }

    /**
     * Subclasses load their first page here whenever the broadcast arrives while the fragment is
     * added.
     */
    public abstract void onLoadFirstPage();

    protected LocalDate getSelectedDate() {
        return dateListener == null ? LocalDate.now() : dateListener.getSelectedDate();
    }

    protected MealType getSelectedMealType() {
        return typeListener == null ? MealType.BREAKFAST : typeListener.getMealType();
    }
}
