/*
 * Extends the quant interact fragment with a hint view in its extra layout. Taps on the hint go to
 * the host activity's onBuyGuideClick when the host implements OnClickInteractHintListener, while
 * every other click keeps the parent's handling.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantInteractFragment;

/**
 * 详情的交互
 */
public class QuantInteractFragment2 extends QuantInteractFragment  {

    private View hintView;
    private OnClickInteractHintListener listener2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that doesn't implement the listener leaves listener2 null, and hint taps are then
        // ignored.
        if(context instanceof OnClickInteractHintListener) {
            this.listener2 = (OnClickInteractHintListener) context;
        }
    }

    @Override
    protected void addExtraLayout(FrameLayout extra, LayoutInflater inflater) {
        super.addExtraLayout(extra, inflater);

        hintView = extra.findViewById(R.id.common_hint);
        // Clicks land in this fragment's onClick, which tells the hint apart from other views by
        // its id.
        hintView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() != R.id.common_hint) {
            super.onClick(view);
        } else {
            if(listener2 != null) {
                listener2.onBuyGuideClick();
            }
        }
    }

    public void setHintVisibility(int visibility) {
        // Skipped before attachment or once the view is gone.
        if(getActivity() != null && getView() != null) {
            hintView.setVisibility(visibility);
        }
    }

    public interface OnClickInteractHintListener {
        void onBuyGuideClick();
    }
}
