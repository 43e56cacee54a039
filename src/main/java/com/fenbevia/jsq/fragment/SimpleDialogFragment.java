/*
 * Shows a text dialog with two buttons whose texts come from the arguments bundle. create stores
 * the content, both labels and the reverse flag in that bundle, and hands the listener and data to
 * BaseChoiceDialog through setCallback. onCreateView fills the views of the base layout, and
 * onClick maps the two button ids to onConfirm or onCancel, swapping them when reverse is set.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

/**
 * describe: 内容，取消，确认；reverse 为真时交换两个按钮的动作
 */

public class SimpleDialogFragment<T> extends BaseChoiceDialog<T> implements View.OnClickListener {

    public static final String REVERSE_KEY = "reverse";

    public static <T> SimpleDialogFragment<T> create(String content, String left, String right, boolean reverse, DialogActionListener<T> listener, T data) {
        SimpleDialogFragment<T> fragment = new SimpleDialogFragment<>();
        // The capacity of 3 is only a sizing hint; the four entries put below still fit.
        Bundle bundle = new Bundle(3);
        bundle.putString("content", content);
        bundle.putString("left", left);
        bundle.putString("right", right);
        bundle.putBoolean(REVERSE_KEY, reverse);
        // Listener and data are held on the instance through setCallback, not in the bundle with
        // the texts.
        fragment.setCallback(listener, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static <T> SimpleDialogFragment<T> create(String content, String left, String right) {
        // The short form has no listener, no data and no button swap.
        return create(content, left, right, false, null, null);
    }

    @Override
    public void onClick(View v) {
        // Without arguments, clicks on every view are ignored, including ids that would otherwise
        // go to the base class.
        if (getArguments() == null) {
            return;
        }
        // For example, with reverse true, tapping common_confirm_id (labelled with "right") calls
        // onCancel, and tapping common_cancel_id (labelled with "left") calls onConfirm.
        boolean reverse = getArguments().getBoolean(REVERSE_KEY, false);
        switch (v.getId()) {
            case R.id.common_confirm_id:
                if (reverse) {
                    onCancel();
                } else {
                    onConfirm();
                }
                break;
            case R.id.common_cancel_id:
                if (reverse) {
                    onConfirm();
                } else {
                    onCancel();
                }
                break;
            default:
                // Other ids are left to the base dialog's own click handling.
                super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the frame; the texts are set only when it returns a view and
        // arguments exist, and a missing key shows as an empty string.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                ((TextView) rootView.findViewById(R.id.common_dialog_content_id)).setText(arguments.getString("content", ""));
                ((TextView) rootView.findViewById(R.id.common_cancel_id)).setText(arguments.getString("left", ""));
                ((TextView) rootView.findViewById(R.id.common_confirm_id)).setText(arguments.getString("right", ""));
            }
        }
        return rootView;
    }

    @Override
    protected void createContent(FrameLayout contentContainer, LayoutInflater inflater) {
        // Inflated with a null parent, so the layout_* attributes on the root of
        // simple_text_layout are not applied before it is added to the container.
        contentContainer.addView(inflater.inflate(R.layout.simple_text_layout, null));
    }

}
