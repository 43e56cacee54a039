/*
 * Dialog shown when detection fails. Its left button asks to capture again and its right button
 * asks to search for the food instead, and both taps are forwarded to the host activity. In
 * onAttach the host is checked against each listener type separately, so an activity may implement
 * either one. A tap with no matching listener is dropped.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;

@Deprecated
public class DetectFailFragment2 extends BaseQueueDialogFragment implements View.OnClickListener {

    private OnClickReCapListener reCapListener;

    private OnClickSearchFoodListener searchFoodListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnClickSearchFoodListener) {
            searchFoodListener = (OnClickSearchFoodListener) context;
        }
        if (context instanceof OnClickReCapListener) {
            reCapListener = (OnClickReCapListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left: {
                if (reCapListener != null) {
                    reCapListener.onReCapClick();
                }
                break;
            }
            case R.id.common_right: {
                if (searchFoodListener != null) {
                    searchFoodListener.onSearchFoodClick();
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in onCreateView itself. It is inflated with no parent, so the XML
        // root's layout params are not applied.
        View view = inflater.inflate(R.layout.detect_fail_layout2, null);
        view.findViewById(R.id.common_left).setOnClickListener(this);
        view.findViewById(R.id.common_right).setOnClickListener(this);
        return view;
    }

    /**
     * Implemented by the host to restart capture when the left button is tapped.
     */
    public interface OnClickReCapListener {

        void onReCapClick();
    }

    /**
     * Implemented by the host to open food search when the right button is tapped.
     */
    public interface OnClickSearchFoodListener {

        void onSearchFoodClick();
    }
}
