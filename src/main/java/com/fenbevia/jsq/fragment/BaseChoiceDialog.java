/*
 * Base for confirm/cancel dialogs. It inflates a shared layout with a backdrop, a confirm button
 * and a cancel button, and lets subclasses fill the middle container through createContent.
 * Callers pass a listener and a payload with setCallback. Confirming dismisses the dialog and
 * hands that payload back, while cancel or a tap on the backdrop only dismiss it.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;

public abstract class BaseChoiceDialog<T> extends BaseQueueDialogFragment implements View.OnClickListener {
    protected DialogActionListener<T> listener;
    protected T data;

    public void setCallback(DialogActionListener<T> callback, T data){
        this.listener = callback;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // The backdrop case dismisses directly and skips onCancel, so an onCancel override never
        // sees backdrop taps.
        switch (view.getId()){
            case R.id.common_cancel_id:
                onCancel();
                break;
            case R.id.common_confirm_id:
                onConfirm();
                break;
            case R.id.common_linear_layout_id:
                dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.base_dialog_choice_layout, null);
        contentView.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        contentView.findViewById(R.id.common_confirm_id).setOnClickListener(this);
        contentView.findViewById(R.id.common_cancel_id).setOnClickListener(this);
        // This runs after the three click listeners are wired. The layout's container_id view must
        // be a FrameLayout, or this cast fails.
        createContent((FrameLayout) contentView.findViewById(R.id.container_id), inflater);
        return contentView;
    }

    protected abstract void createContent(FrameLayout container, LayoutInflater inflater);

    protected void onCancel(){
        dismissAllowingStateLoss();
    }

    protected void onConfirm(){
        dismissAllowingStateLoss();
        // The listener is optional, and without one confirm just closes the dialog. If setCallback
        // was never called, data is null.
        if (listener != null) listener.onAction(data);
    }


    public interface DialogActionListener<T> {
        void onAction(T t);
    }

    public interface OnCancelClickListener {
        void onCancel();
    }
}
