/*
 * Tab container for the analysis screens. It swaps a daily or weekly fragment into
 * common_frame_layout through BaseTagFragment's tag-based showTagFragment, and it opens
 * MonthViewActivity as a separate screen. The day view is shown as soon as the view is created.
 * The back button is forwarded to the listener given to setBackClickListener and is ignored if
 * none was set.
 */
package com.fenbevia.jsq.concrete.analyze;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.analyze.daily.DayViewFragment2;
import com.fenbevia.jsq.concrete.analyze.monthly.MonthViewActivity;
import com.fenbevia.jsq.concrete.analyze.weekly.WeekViewFragment;
import com.fenbevia.jsq.fragment.BaseTagFragment;

public class AnalyzeTabFragment extends BaseTagFragment implements View.OnClickListener {
    private BackClickListener backListener;
    private TextView changeButton;


    public interface BackClickListener {
        void onBackClick();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.analyze_tab_layout, null);

        changeButton = (TextView) contentView.findViewById(R.id.common_change);
        changeButton.setOnClickListener(this);

        contentView.findViewById(R.id.triangle_right).setOnClickListener(this);
        contentView.findViewById(R.id.common_month).setOnClickListener(this);
        contentView.findViewById(R.id.iv_back).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected Fragment createFragment(String tag) {
        // A null tag is mapped to the empty string because switching on a null String throws
        // NullPointerException. Unknown tags get a blank Fragment.
        switch (tag == null ? "" : tag) {
            case "day":
                return new DayViewFragment2();
            case "week":
                return new WeekViewFragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right triangle selects the "week" tag, and the change button switches back to
            // "day".
            case R.id.triangle_right:
                showTagFragment(R.id.common_frame_layout, "week");
                break;
            case R.id.common_change:
                showTagFragment(R.id.common_frame_layout, "day");
                break;
            case R.id.common_month:
                startActivity(new Intent(v.getContext(), MonthViewActivity.class));
                break;
            case R.id.iv_back:
                if (backListener != null) {
                    backListener.onBackClick();
                }
                break;
        }
    }

    public void setBackClickListener(BackClickListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after createView, so the frame container exists when the day fragment is first
        // shown.
        showTagFragment(R.id.common_frame_layout, "day");
    }
}
