/*
 * Confirmation dialog that, on confirm, calls the OnDeleteExpDiscussListener set through
 * setOnDeleteListener if there is one, and then dismisses. Cancel or a tap anywhere else on the
 * root view only dismisses.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

public class DeleteExpDiscussFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnDeleteExpDiscussListener deleteListener;

    /**
     * Must be set by the caller after creating the dialog; no code here assigns it any other way,
     * so it stays null otherwise.
     */
    public void setOnDeleteListener(OnDeleteExpDiscussListener listener) {
        this.deleteListener = listener;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (deleteListener != null) {
                deleteListener.onDeleteConfirmed();
            }
            // The listener runs before dismissal, so its work starts while the dialog is still
            // attached.
            DeleteExpDiscussFragment.this.dismiss();
        } else {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.delete_exp_discuss_layout, null);

        root.findViewById(R.id.tv_confirm).setOnClickListener(this);

        root.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Taps on the root outside the two buttons fall into onClick's else branch and close the
        // dialog.
        root.setOnClickListener(this);
        return root;
    }

    public interface OnDeleteExpDiscussListener {
        void onDeleteConfirmed();
    }
}
