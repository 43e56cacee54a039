/*
 * Two-button dialog with cancel and share labels that carries a PlanMeal in its arguments.
 * onAttach picks the share listener and writes the dialog texts under "content", "left" and
 * "right". On share, the stored meal is passed to the listener before the dialog closes; cancel
 * only closes it.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.fragment.SimpleDialogFragment;

public class ClockDialogFragment extends SimpleDialogFragment<Void> {
    /**
     * Key under which newInstance stores the meal and onConfirm reads it back.
     */
    public static final String PLAN_MEAL_KEY = "plan_meal";

    public static ClockDialogFragment newInstance(PlanMeal planMeal) {
        ClockDialogFragment clockDialogFragment = new ClockDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(PLAN_MEAL_KEY, planMeal);
        clockDialogFragment.setArguments(args);
        return clockDialogFragment;
    }

    private OnClickClockShareListener shareListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The checks run in the order activity, parent fragment, target fragment, and a later
        // match replaces an earlier one, so a target-fragment listener wins over the others.
        if(context instanceof  OnClickClockShareListener){
            this.shareListener = (OnClickClockShareListener) context;
        }
        if(getParentFragment() instanceof OnClickClockShareListener){
            this.shareListener = (OnClickClockShareListener) getParentFragment();
        }
        if(getTargetFragment() instanceof OnClickClockShareListener){
            this.shareListener = (OnClickClockShareListener) getTargetFragment();
        }
        Bundle arguments = getArguments();
        if(arguments == null){
            arguments = new Bundle();
        }
        // The three texts are read from resources on each attach and replace any values already
        // under these keys.
        arguments.putString("content", context.getString(R.string.plan_hint42));
        arguments.putString("left", context.getString(R.string.common_cancel));
        arguments.putString("right", context.getString(R.string.common_share));
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.common_cancel_id);
        Context context = view.getContext();
        int color = ContextCompat.getColor(context, R.color.gray_color);
        // The cancel text is recolored to gray_color after the base class has set up the view.
        textView.setTextColor(color);
    }

    @Override
    protected void onCancel() {
        // dismissAllowingStateLoss lets the dialog close even after the host's state has been
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    protected void onConfirm() {
        if(this.shareListener != null){
            // With no arguments the listener receives null instead of a meal, and with no listener
            // found nothing is shared.
            this.shareListener.onClockShare(getArguments() == null ? null : (PlanMeal) getArguments().getSerializable(PLAN_MEAL_KEY));
        }
        dismissAllowingStateLoss();
    }

    public interface OnClickClockShareListener {
        void onClockShare(PlanMeal planMeal);
    }
}
