package com.fenbevia.jsq.fragment;

import android.content.Context;

/**
 * Tells a host activity implementing OnDialogDismissListener that the dialog is gone.
 */
public class BaseQueueDialogFragment extends LoadingDialogFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDialogDismissListener) {
            this.dismissListener2 = (OnDialogDismissListener) context;
        }
    }

    private OnDialogDismissListener dismissListener2;

    @Override
    public void onDetach() {
        super.onDetach();
        // Fires on detach rather than on dismiss, so the fragment has already left the host when
        // it is notified.
        if (dismissListener2 != null) {
            dismissListener2.onDialogDismissed();
        }
    }

    public interface OnDialogDismissListener {
        void onDialogDismissed();
    }
}
