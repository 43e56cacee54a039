/*
 * Shows a placeholder screen whose forward button opens the basic-info editor; createView wires
 * the button to this fragment and onClick starts that activity.
 */
package com.fenbevia.jsq.concrete.main.vip.summary.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.fragment.LoadingFragment;

public class EmptyWeekAnalyzeFragment extends LoadingFragment implements View.OnClickListener {

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.empty_week_analyze_layout, null);

        view.findViewById(R.id.common_forward).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the forward button is wired here, so any other id is ignored.
        if (v.getId() == R.id.common_forward) {
            startActivity(new Intent(v.getContext(), BasicInfoActivity.class));
        }
    }

}
