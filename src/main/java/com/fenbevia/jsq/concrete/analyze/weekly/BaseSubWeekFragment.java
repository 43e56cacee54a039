/*
 * Base for the fragments that show one week's data. The week date is stored in the arguments, and
 * getDate falls back to today when it is absent. A local broadcast receiver is registered in
 * onCreateView and unregistered in onDestroyView, so it is active only while the view exists. When
 * a broadcast carries a date in the same week as getDate(), the receiver calls the subclass's
 * refreshData.
 */
package com.fenbevia.jsq.concrete.analyze.weekly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.fragment.LoadingFragment;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.temporal.TemporalAdjusters;

public abstract class BaseSubWeekFragment extends LoadingFragment {
    public static final String ACTION_UPDATE_WEEKLY_DATA = "update_weekly_data";
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts that arrive while the fragment is detached, so refreshData never
            // runs without a host activity.
            if (getActivity() == null || !isAdded())
                return;

            LocalDate date = (LocalDate) intent.getSerializableExtra("date");
            if (date == null)
                return;

            // Moves the broadcast date back to its week's Monday before comparing. A Thursday
            // broadcast matches a fragment whose stored date is that week's Monday, but it would
            // not match a fragment holding the Thursday itself.
            if (date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).equals(getDate())) {
                refreshData();
            }
        }
    };

    protected abstract void refreshData();

    /**
     * Used by subclass factories so every sub-fragment keeps its date under the same "date" key
     * that getDate reads.
     */
    public static Bundle createArguments(LocalDate date) {
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("date", date);

        return bundle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(dataReceiver, new IntentFilter(ACTION_UPDATE_WEEKLY_DATA));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(dataReceiver);
    }


    /**
     * Returns today when there are no arguments or when the "date" entry is missing or null.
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


}
