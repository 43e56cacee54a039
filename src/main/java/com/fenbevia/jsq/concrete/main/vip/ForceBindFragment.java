/*
 * Shows a full-screen dialog asking the user to bind a phone. Confirm calls back an
 * OnForceBindListener and dismisses, cancel or a tap on the surrounding frame dismisses, and taps
 * on the inner panel are swallowed.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class ForceBindFragment extends BaseQueueDialogFragment
        implements View.OnClickListener {

    /**
     * Null when neither the host context nor the target fragment implements the interface; confirm
     * then only dismisses.
     */
    private OnForceBindListener listener;

    public interface OnForceBindListener {
        void onForceBind();
    }

    @Override
    protected void setupStyle() {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.compat_dialog_style_fullscreen);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context takes priority, and the target fragment is checked only when the
        // context does not implement the listener.
        if (context instanceof OnForceBindListener) {
            this.listener = (OnForceBindListener) context;
        } else if (getTargetFragment() instanceof OnForceBindListener) {
            this.listener = (OnForceBindListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_confirm_id:
                if (listener != null) {
                    listener.onForceBind();
                }
                // Dismisses after the callback, whether or not a listener was found.
                dismiss();
                break;
            // Clicks on the inner panel are consumed here so they do not reach the default branch
            // and close the dialog.
            case R.id.common_linear_layout_id:
                break;
            default:
                // The cancel button and the outer frame land here.
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.force_bind_phone_layout, null);
        v.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        v.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        v.findViewById(R.id.common_cancel_id).setOnClickListener(this);
        v.findViewById(R.id.common_confirm_id).setOnClickListener(this);

        return v;
    }
}
