/*
 * Shows a short dialog that either reveals a fixed check-in view or shows a given text in a toast
 * view, depending on whether the "data" argument is empty. newInstance stores the text in the
 * arguments, and onCreateView reads it back to choose which of the two views is visible before
 * scheduling the automatic close.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class CheckInTipsFragment extends BaseQueueDialogFragment {

    /**
     * Stores the text under "data"; a null or empty value selects the check-in view, and any other
     * value is shown in the toast view.
     */
    public static CheckInTipsFragment newInstance(String data) {
        CheckInTipsFragment fragment = new CheckInTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_in_tips_fragment_layout, null);
        // If the fragment has no arguments, neither branch runs, so both views keep the visibility
        // given in the layout while the delayed close is still scheduled.
        if (null != getArguments()) {
            if (TextUtils.isEmpty(getArguments().getString("data"))) {
                view.findViewById(R.id.tv_check_in).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_toast).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_check_in).setVisibility(View.GONE);
                view.findViewById(R.id.tv_toast).setVisibility(View.VISIBLE);
                TextView toast = (TextView) view.findViewById(R.id.tv_toast);
                toast.setText(getArguments().getString("data"));
            }
        }

        // Closes the dialog 1000 ms later on the main thread, even once state is saved, unless it is
        // gone by then. This is scheduled again each time the view is created.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) dismissAllowingStateLoss();
            }
        }, 1000);

        return view;
    }
}
