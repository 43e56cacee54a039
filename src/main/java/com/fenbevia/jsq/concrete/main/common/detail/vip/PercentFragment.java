/*
 * Lets the user pick a percentage from 10 to 100 in steps of ten on a wheel dialog. It reports the
 * value, with a request code chosen by the caller, to a listener found on attach. newInstance
 * stores the starting percent and the code in the arguments, and onCreateView reads them back and
 * positions the wheel. onClick converts the wheel index back to a percent.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PercentFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final int DEFAULT_PERCENT = 30;

    public static final String ARG_INIT_PERCENT = "init_percent";
    public static final String ARG_REQUEST_CODE = "request_code";


    private LoopView loopView;
    private OnSelectPercentListener listener;
    private int requestCode;


    public static PercentFragment newInstance(int percent, int requestCode) {
        PercentFragment fragment = new PercentFragment();
        Bundle args = new Bundle(2);
        // A negative starting percent is stored as 0, which onCreateView later places on the first
        // item, 10.
        args.putInt(ARG_INIT_PERCENT, percent < 0 ? 0 : percent);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    public static PercentFragment newInstance(int percent) {
        return newInstance(percent, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lookup order is host context, then target fragment, then parent fragment; if none
        // implements the interface, done just dismisses.
        if (context instanceof OnSelectPercentListener) {
            listener = (OnSelectPercentListener) context;
        } else if (getTargetFragment() instanceof OnSelectPercentListener) {
            listener = (OnSelectPercentListener) getTargetFragment();
        } else if (getParentFragment() instanceof OnSelectPercentListener) {
            listener = (OnSelectPercentListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_done:
                if (listener != null) {
                    // Index i stands for (i + 1) * 10, so index 2 reports 30.
                    listener.onPercentSelected((loopView.getSelectedItem() + 1) * 10, requestCode);
                }
                // falls through: the dialog is dismissed either way

            case R.id.common_blank:
            default:
                dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.percent_layout, null);
        contentView.findViewById(R.id.common_done).setOnClickListener(this);
        contentView.findViewById(R.id.common_blank).setOnClickListener(this);

        // Kept in a field so onClick can hand the caller's code back unchanged; it defaults to 0.
        requestCode = getArguments() == null ? 0 : getArguments().getInt(ARG_REQUEST_CODE, 0);

        int percent = getArguments() == null ? DEFAULT_PERCENT : getArguments().getInt(ARG_INIT_PERCENT, DEFAULT_PERCENT);
        // Values outside 0 to 100, such as 150, start the wheel on the last item, 100.
        if (percent < 0 || percent > 100) {
            percent = 100;
        }
        loopView = (LoopView) contentView.findViewById(R.id.common_loop_view);

        List<String> items = new ArrayList<>(10);
        for (int i = 1; i <= 10; ++i) {
            items.add(String.valueOf(i * 10));
        }
        loopView.setItems(items);
        loopView.setItemsVisibleCount(5);
        loopView.setTextSize(20);

        // Integer division rounds down to the ten below: 35 gives index 2 (item 30), and anything
        // under 10 gives -1, which is clamped to the first item.
        int position = percent / 10 - 1;
        if (position < 0) {
            position = 0;
        }

        loopView.setInitPosition(position);
        loopView.setCurrentPosition(position);
        return contentView;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    public interface OnSelectPercentListener {
        void onPercentSelected(int percent, int requestCode);
    }

}
