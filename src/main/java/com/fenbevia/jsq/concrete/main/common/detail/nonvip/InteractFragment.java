/*
 * Bottom action bar of the non-VIP food detail page, with a manage button, a camera button and a
 * calories label. The host activity sets the label and the button visibility through the setters.
 * Clicks reach the host through the two listener interfaces, which onAttach takes from the host
 * context.
 */
package com.fenbevia.jsq.concrete.main.common.detail.nonvip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.common.detect.OnPhotoAgainListener;
import com.fenbevia.jsq.fragment.BaseFragment;

public class InteractFragment extends BaseFragment implements View.OnClickListener {

    private View manageView;
    private View cameraView;
    private TextView caloriesView;

    private OnClickManageCalorieListener manageListener;
    private OnPhotoAgainListener photoAgainListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.non_vip_food_detail_interact_layout, null);
        manageView = view.findViewById(R.id.common_manage);
        manageView.setOnClickListener(this);
        cameraView = view.findViewById(R.id.common_camera_id);
        cameraView.setOnClickListener(this);
        // The camera button starts hidden; the host shows it with setCameraVisibility.
        cameraView.setVisibility(View.GONE);
        caloriesView = view.findViewById(R.id.common_calories_per_unit);
        return view;
    }

    /**
     * Each setter checks for null because the view fields are set only in createView; a call made
     * before that is dropped and is not replayed later.
     */
    public void setCaloriesText(String text) {
        if (caloriesView != null) {
            caloriesView.setText(text == null ? "" : text);
        }
    }

    public void setCameraVisibility(int visibility) {
        if (cameraView != null) {
            cameraView.setVisibility(visibility);
        }
    }

    public void setManageVisibility(int visibility) {
        if (manageView != null) {
            manageView.setVisibility(visibility);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is taken only when the host implements that interface; otherwise a click
        // on the matching button does nothing.
        if (context instanceof OnClickManageCalorieListener) {
            manageListener = (OnClickManageCalorieListener) context;
        }
        if (context instanceof OnPhotoAgainListener) {
            photoAgainListener = (OnPhotoAgainListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so this one listener serves both buttons.
        switch (v.getId()) {
            case R.id.common_manage: {
                if (manageListener != null) {
                    manageListener.onManageClick();
                }
                break;
            }
            case R.id.common_camera_id: {
                if (photoAgainListener != null) {
                    photoAgainListener.onPhotoAgain();
                }
                break;
            }
        }
    }

    public interface OnClickManageCalorieListener {
        void onManageClick();
    }
}
