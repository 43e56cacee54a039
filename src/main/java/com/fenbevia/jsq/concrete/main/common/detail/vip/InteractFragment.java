/*
 * Shows the calories and weight of a food portion and links to a weight-estimating help screen and
 * a cookbook page. The host sets the texts through the setters after the view is created.
 * Subclasses can add content to the frame layout through addExtraLayout.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.jsq.buy.ReckonHelpActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookDetailActivity;
import com.fenbevia.jsq.fragment.BaseFragment;

import java.text.DecimalFormat;
import java.util.Locale;

public class InteractFragment extends BaseFragment {
    private TextView caloriesView;
    private TextView weightView;

    public void setWeightText(double weight) {
        // Does nothing before createView has found the view; otherwise shows at most two decimals,
        // so 150.0 becomes 150克.
        if (weightView == null) return;
        weightView.setText(String.format(Locale.CHINA, "%s克", new DecimalFormat("0.##").format(weight)));
    }

    public void setCookBookVisibility(int visibility) {
        // Uses getView() directly, so call it only once the view exists.
        getView().findViewById(R.id.tv_cook_book).setVisibility(visibility);
    }

    public void setWeightVisibility(int visibility) {
        if (weightView == null) return;
        weightView.setVisibility(visibility);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_interact_layout, null);
        view.findViewById(R.id.weight_reckon).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_cook_book).setOnClickListener(clickListener);

        caloriesView = (TextView) view.findViewById(R.id.common_calories);
        weightView = (TextView) view.findViewById(R.id.common_weight);
        // Runs after both text views are found, so an override can already use them.
        addExtraLayout((FrameLayout) view.findViewById(R.id.common_frame_layout), inflater);
        return view;
    }

    public void setCaloriesText(double calories) {
        // Same guard and format as setWeightText; for example 86.25 becomes 86.25千卡.
        if (caloriesView == null) return;
        caloriesView.setText(String.format(Locale.CHINA, "%s千卡", new DecimalFormat("0.##").format(calories)));
    }

    /**
     * Empty hook; subclasses override it to inflate extra views into the frame layout.
     */
    protected void addExtraLayout(FrameLayout layout, LayoutInflater inflater) {

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.weight_reckon:
                    logEvent("food_detail", "assess_weight");
                    startActivity(new Intent(v.getContext(), ReckonHelpActivity.class));
                    break;
                case R.id.tv_cook_book:
                    // The cookbook id is read from the arguments under "cookBookId", empty when
                    // absent; with no arguments at all the click does nothing.
                    if (null != getArguments()) {
                        String foodId = getArguments().getString("cookBookId", "");
                        startActivity(CookBookDetailActivity.newIntent(v.getContext(), foodId));
                    }
                    break;
            }
        }
    };

}
