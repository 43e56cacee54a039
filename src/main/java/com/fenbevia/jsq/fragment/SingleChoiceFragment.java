/*
 * Shows a one-button dialog. create stores the content text, button label and optional listener in
 * instance fields, and onCreateView writes them into single_choice_layout. A tap on the confirm
 * view dismisses the dialog and then notifies the listener. None of these values are put in the
 * arguments bundle.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;

/**
 * describe: 一个按钮
 */

public class SingleChoiceFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * May stay null; a click then only dismisses the dialog.
     */
    private OnClickSingleBtnListener listener;
    private String title;
    private String confirmText;

    public static SingleChoiceFragment create(final String content, final String rightText, final OnClickSingleBtnListener listener) {
        final SingleChoiceFragment singleChoiceFragment = new SingleChoiceFragment();
        singleChoiceFragment.setTitle(content);
        singleChoiceFragment.setConfirmText(rightText);
        singleChoiceFragment.setListener(listener);
        return singleChoiceFragment;
    }

    public static SingleChoiceFragment create(final String content, final String rightText) {
        // Convenience form with no listener, so confirming just closes the dialog.
        return create(content, rightText, null);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_confirm_id) {
            // Dismisses first, allowing state loss, so the click does not fail after state has
            // been saved; the listener runs after the dismissal is requested.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirmClick();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the XML layout parameters of the layout root are not
        // applied here.
        View view = inflater.inflate(R.layout.single_choice_layout, null);
        TextView titleView = ((TextView) view.findViewById(R.id.common_content_id));
        // A null title shows as empty text, while a null confirmText falls back to the
        // common_confirm string resource.
        titleView.setText(title == null ? "" : title);
        TextView confirmView = ((TextView) view.findViewById(R.id.common_confirm_id));
        confirmView.setText(confirmText == null ? getString(R.string.common_confirm) : confirmText);
        confirmView.setOnClickListener(this);
        return view;
    }

    public void setListener(OnClickSingleBtnListener listener) {
        this.listener = listener;
    }

    public interface OnClickSingleBtnListener {
        void onConfirmClick();
    }
}
