/*
 * Confirm-or-cancel dialog about leaving a plan, built on SimpleDialogFragment with its texts
 * supplied in onAttach. On confirm it calls onLeavePlanConfirmed on the listener found at attach
 * time and then closes; cancel only closes.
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
import com.fenbevia.jsq.fragment.SimpleDialogFragment;

public class LeavePlanFragment extends SimpleDialogFragment<Void> {
    public interface OnClickLeavePlanListener {
        void onLeavePlanConfirmed();
    }
    private OnClickLeavePlanListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The checks run in order and each match overwrites the last, so a target fragment wins
        // over a parent fragment, which wins over the host activity; with no match, confirm only
        // dismisses.
        if (context instanceof OnClickLeavePlanListener) {
            listener = (OnClickLeavePlanListener) context;
        }
        if (getParentFragment() instanceof OnClickLeavePlanListener) {
            listener = (OnClickLeavePlanListener) getParentFragment();
        }
        if (getTargetFragment() instanceof OnClickLeavePlanListener) {
            listener = (OnClickLeavePlanListener) getTargetFragment();
        }

        // Texts go into the arguments under content, left and right, and the bundle is created if
        // none was set, so callers need not pass any.
        Bundle args = getArguments();
        if (null == args) {
            args = new Bundle();
            setArguments(args);
        }
        String hintText = context.getString(R.string.plan_hint54);
        args.putString("content", hintText);
        args.putString("left", context.getString(R.string.common_cancel));
        args.putString("right", context.getString(R.string.common_confirm));
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        TextView tv = (TextView) v.findViewById(R.id.common_cancel_id);
        int color = ContextCompat.getColor(v.getContext(), R.color.gray_color);
        tv.setTextColor(color);
    }

    @Override
    protected void onCancel() {
        // The state-loss variant avoids an exception if the dialog is closed after the host has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    protected void onConfirm() {
        if (null != listener) {
            listener.onLeavePlanConfirmed();
        }
        dismissAllowingStateLoss();
    }
}
