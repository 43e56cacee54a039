/*
 * Dialog with four text buttons for choosing how to add a plan photo. btn_id_1 and btn_id_2 pass
 * their id to OnBtnClickListener and then close the dialog. btn_id_3 only closes it, and btn_id_0
 * is wired but has no case in onClick. The listener is found when the dialog attaches, and the ids
 * reach the owner's onBtnClick.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

public class PlanUploadImageFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * Can be set by the setter or by onAttach. Clicks are forwarded only when it is non-null.
     */
    private OnBtnClickListener listener;

    public interface OnBtnClickListener {
        void onBtnClick(int btnId);
    }
    protected TextView btn0;
    protected TextView btn1;
    protected TextView btn2;
    protected TextView btn3;

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks the context, then the parent fragment, then the target fragment, and keeps the
        // first match. This replaces a listener given through the setter; with no match, the
        // setter's value stays.
        if (context instanceof OnBtnClickListener) {
            listener = (OnBtnClickListener) context;
        } else if (getParentFragment() instanceof OnBtnClickListener) {
            listener = (OnBtnClickListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnBtnClickListener) {
            listener = (OnBtnClickListener) getTargetFragment();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() already exists at this point; the style gives the dialog window its enter
        // and exit animations.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.fragment_dialog_layout;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plan_upload_image_fragment_layout, null);
        btn0 = (TextView) v.findViewById(R.id.btn_id_0);
        btn1 = (TextView) v.findViewById(R.id.btn_id_1);
        btn2 = (TextView) v.findViewById(R.id.btn_id_2);
        btn3 = (TextView) v.findViewById(R.id.btn_id_3);

        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_id_1:
            case R.id.btn_id_2:
                // The listener is called before dismiss, so the owner receives the id while the
                // dialog is still showing.
                if (listener != null) {listener.onBtnClick(v.getId());}
                dismiss();
                break;
            case R.id.btn_id_3:
                dismiss();
                break;
        }
    }
}
