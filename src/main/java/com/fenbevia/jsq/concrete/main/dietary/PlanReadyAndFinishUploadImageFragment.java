/*
 * Photo source dialog for the plan ready/finish screen. It reuses the parent dialog's layout and
 * buttons, shows the example area and only one example image (before when isNeed is true, after
 * otherwise), hides btn_id_0 and its divider, and restyles btn_id_1.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;

public class PlanReadyAndFinishUploadImageFragment extends PlanUploadImageFragment {
    /**
     * isNeed takes the caller's isStart value.
     */
    public static PlanReadyAndFinishUploadImageFragment newInstance(boolean isNeed) {
        PlanReadyAndFinishUploadImageFragment fragment = new PlanReadyAndFinishUploadImageFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNeed", isNeed);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            v.findViewById(R.id.ll_eg).setVisibility(View.VISIBLE);

            if (getArguments() != null) {
                // With no arguments both example images keep their layout visibility.
                v.findViewById(R.id.image_before).setVisibility(getArguments().getBoolean("isNeed") ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.image_after).setVisibility(getArguments().getBoolean("isNeed") ? View.GONE : View.VISIBLE);
            }
            v.findViewById(R.id.line_0_id).setVisibility(View.GONE);
            v.findViewById(R.id.btn_id_0).setVisibility(View.GONE);
            v.findViewById(R.id.btn_id_1).setBackground(getResources().getDrawable(R.drawable.white_btn_up_bg_selector));
            v.findViewById(R.id.btn_id_1).setPadding(30, 30, 30, 30);
        }
        return v;
    }
}
