/*
 * Queued dialog that presents the probation VIP offer. onAttach finds a dismissal listener. The
 * close and next buttons notify that listener and then dismiss. Tapping the content opens the VIP
 * center web page and dismisses without notifying the listener.
 */
package com.fenbevia.jsq.concrete.main.vip.probation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.util.UrlUtil;

public class ProbationVipFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * Resolved in onAttach and may stay null if no host implements the interface; every use checks
     * for null first.
     */
    private OnFinishFetchProbationVipListener listener;

    public interface OnFinishFetchProbationVipListener {
        void onProbationDismissed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lookup order is host activity, then parent fragment, then target fragment, and the first
        // match wins.
        if (context instanceof OnFinishFetchProbationVipListener) {
            listener = (OnFinishFetchProbationVipListener) context;
        } else if (getParentFragment() instanceof OnFinishFetchProbationVipListener) {
            listener = (OnFinishFetchProbationVipListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnFinishFetchProbationVipListener) {
            listener = (OnFinishFetchProbationVipListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close and next behave the same: the listener is notified before the dialog is
            // dismissed.
            case R.id.common_close:
            case R.id.common_next:
                if (listener != null) {
                    listener.onProbationDismissed();
                }
                dismiss();
                break;
            case R.id.vip_content:
                // Opening the VIP page dismisses the dialog without calling onProbationDismissed.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html")));
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.probation_vip_layout, null);
        contentView.findViewById(R.id.common_close).setOnClickListener(this);
        contentView.findViewById(R.id.vip_content).setOnClickListener(this);
        contentView.findViewById(R.id.common_next).setOnClickListener(this);
        return contentView;
    }
}
