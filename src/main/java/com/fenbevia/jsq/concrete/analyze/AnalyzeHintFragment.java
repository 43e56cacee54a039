/*
 * Dialog fragment with cancel and confirm buttons over a background frame. Tapping cancel or the
 * frame dismisses it. Confirm calls onForwardConfirm on the host activity only if that activity
 * implements OnForwardFinishUserInfoListener, and the dialog stays open either way.
 */
package com.fenbevia.jsq.concrete.analyze;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

public class AnalyzeHintFragment extends BaseDialogFragment implements View.OnClickListener {
    private OnForwardFinishUserInfoListener listener;

    public interface OnForwardFinishUserInfoListener{
        void onForwardConfirm();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnForwardFinishUserInfoListener){
            listener = (OnForwardFinishUserInfoListener)context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_cancel_id:
            case R.id.common_frame_layout:
                dismiss();
                break;
            case R.id.common_confirm_id:
                if(listener != null){
                    listener.onForwardConfirm();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.analyze_hint_layout, null);

        // The inner layout gets this listener but matches no case in onClick. Taps on it are
        // therefore taken in without closing the dialog, while taps on the surrounding frame
        // dismiss it.
        contentView.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        contentView.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        contentView.findViewById(R.id.common_confirm_id).setOnClickListener(this);
        contentView.findViewById(R.id.common_cancel_id).setOnClickListener(this);

        return contentView;
    }
}
