/*
 * Shows a wheel dialog for choosing a weekly change code. The wheel lists three descriptions built
 * by JSQUtil for codes 3, 2 and 1 under the plan passed in, followed by a custom row. The done
 * button maps the chosen row to a code and reports it to whichever host implementing
 * OnSelectWeekTargetListener was found in onAttach; any other click just dismisses. The two
 * arguments given to newInstance drive both the row texts and the starting row.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekTargetFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String WEEK_TARGET_CODE = "weekTargetCode";
    public static final String PLAN_TYPE = "plan_type";

    private LoopView loopView;
    /**
     * Stays null if neither the host context, the target fragment nor the parent fragment
     * implements the interface; in that case done neither reports nor dismisses.
     */
    private OnSelectWeekTargetListener listener;

    public interface OnSelectWeekTargetListener {
        void onWeekTargetSelected(int target);
    }

    public static WeekTargetFragment newInstance(int plan, int weekPlan) {
        WeekTargetFragment fragment = new WeekTargetFragment();
        Bundle args = new Bundle(1);
        args.putInt(WEEK_TARGET_CODE, weekPlan);
        args.putInt(PLAN_TYPE, plan);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    /**
     * The lookup order is host context, then target fragment, then parent fragment, and the first
     * match wins.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSelectWeekTargetListener) {
            listener = (OnSelectWeekTargetListener) context;
        } else {
            if (null != getTargetFragment() && getTargetFragment() instanceof OnSelectWeekTargetListener) {
                listener = (OnSelectWeekTargetListener) getTargetFragment();
            } else if (null != getParentFragment() && getParentFragment() instanceof OnSelectWeekTargetListener) {
                listener = (OnSelectWeekTargetListener) getParentFragment();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_done:
                int target;
                // Rows map to codes 3, 2 and 1, and to -1 for the custom row; an unexpected
                // position falls back to 3.
                switch (loopView.getSelectedItem()) {
                    case 0:
                        target = 3;
                        break;
                    case 1:
                        target = 2;
                        break;
                    case 2:
                        target = 1;
                        break;
                    case 3:
                        target = -1;
                        break;
                    default:
                        target = 3;
                        break;
                }
                if (listener != null) {
                    listener.onWeekTargetSelected(target);
                    dismiss();
                }
                break;
            default:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.percent_layout, null);
        view.findViewById(R.id.common_done).setOnClickListener(this);
        // Taps on the blank area reach the default branch in onClick and close the dialog.
        view.findViewById(R.id.common_blank).setOnClickListener(this);
        loopView = (LoopView) view.findViewById(R.id.common_loop_view);
        List<String> items = new ArrayList<>(4);
        if(getArguments() != null) {
            // The plan defaults to 1 when the argument is absent.
            int plan = getArguments().getInt(PLAN_TYPE, 1);
            items.add(JSQUtil.getWeeklyChangeDescription(plan, 3));
            items.add(JSQUtil.getWeeklyChangeDescription(plan, 2));
            items.add(JSQUtil.getWeeklyChangeDescription(plan, 1));
        }
        items.add("自定义");
        loopView.setNotLoop();
        loopView.setItems(items);
        loopView.setTextSize(20);
        // For codes 1 and 2 the starting row is the inverse of the done mapping. Code 0 selects
        // the custom row, and any other code, including 3, starts on the first row.
        int weekTargetCode = getArguments().getInt(WEEK_TARGET_CODE);
        switch (weekTargetCode) {
            case 0:
                loopView.setInitPosition(3);
                loopView.setCurrentPosition(3);
                break;
            case 1:
                loopView.setInitPosition(2);
                loopView.setCurrentPosition(2);
                break;
            case 2:
                loopView.setInitPosition(1);
                loopView.setCurrentPosition(1);
                break;
            default:
                loopView.setInitPosition(0);
                loopView.setCurrentPosition(0);
                break;
        }
        return view;
    }
}
