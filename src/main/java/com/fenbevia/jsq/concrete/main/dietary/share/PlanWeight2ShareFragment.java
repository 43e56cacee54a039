/*
 * Builds a share card for a plan's weight result, filled entirely in createView with no network
 * request. The user's name, avatar and stored current weight come from UserInfoCfg for the current
 * uid. The plan name, description and a weight come from the arguments set by newInstance. The
 * card's ratio is fixed at 4:3 through the RatioRelativeLayout.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.widget.RatioRelativeLayout;

import java.util.Locale;

public class PlanWeight2ShareFragment extends LoadingFragment {
    public static PlanWeight2ShareFragment newInstance(String planName, String content, double totalWeight) {
        PlanWeight2ShareFragment fragment = new PlanWeight2ShareFragment();
        Bundle args = new Bundle();
        args.putString("name", planName);
        args.putString("content", content);
        args.putDouble("weight", totalWeight);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.plan_weight_2_share_fragment_layout, null);

        UserInfoCfg userInfoCfg = new UserInfoCfg(inflater.getContext(), getAppManager().getUid());
        // Gender "F" picks the female placeholder avatar; any other value picks the male one.
        ImageUtil.getInstance().loadImage(userInfoCfg.getAvatar(), userInfoCfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, (ImageView) root.findViewById(R.id.iv_icon));
        ((TextView) root.findViewById(R.id.tv_name)).setText(userInfoCfg.getName());

        ((RatioRelativeLayout) root.findViewById(R.id.common_ratio)).setRatio(4F / 3F);

        // Without arguments only the profile part of the card is filled; the plan texts and the
        // three weights stay as the layout defines them.
        if (getArguments() != null) {
            ((TextView) root.findViewById(R.id.tv_plan_name)).setText(getArguments().getString("name"));
            ((TextView) root.findViewById(R.id.tv_plan_desc)).setText(getArguments().getString("content"));
            ((TextView) root.findViewById(R.id.tv_start_weight)).setText(String.format(Locale.CHINA, "%.1f", Double.valueOf(userInfoCfg.getCurrentWeight())));
            ((TextView) root.findViewById(R.id.tv_today_weight)).setText(String.format(Locale.CHINA, "%.1f", getArguments().getDouble("weight")));
            ((TextView) root.findViewById(R.id.tv_total_weight)).setText(String.format(Locale.CHINA, "%.1f", (Double.valueOf(userInfoCfg.getCurrentWeight()) - getArguments().getDouble("weight"))));
        }

        return root;
    }
}
