/*
 * Dialog base that tells a host activity implementing OnDialogDismissListener when this fragment
 * detaches.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;

public class BaseQueueDialogFragment extends LoadingDialogFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDialogDismissListener) {
            this.hostDismissListener = (OnDialogDismissListener) context;
        }
    }

    private OnDialogDismissListener hostDismissListener;

    @Override
    public void onDetach() {
        super.onDetach();
        // Called from onDetach, so it fires when the fragment leaves the activity, not at the
        // moment the dialog window closes.
        if (hostDismissListener != null) {
            hostDismissListener.onDialogDismissed();
        }
    }

    public interface OnDialogDismissListener {
        void onDialogDismissed();
    }
}
