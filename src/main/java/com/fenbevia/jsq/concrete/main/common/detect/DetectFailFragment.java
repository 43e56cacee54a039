/*
 * Shows the failed-detection screen with a single camera button and passes its tap to the host
 * activity, which is kept in onAttach only if it implements OnPhotoAgainListener.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseFragment;

public class DetectFailFragment extends BaseFragment implements View.OnClickListener {


    private OnPhotoAgainListener photoAgainListener;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so any layout params declared on the XML root are not
        // applied.
        View view = inflater.inflate(R.layout.detect_fail_layout, null);
        view.findViewById(R.id.common_camera_id).setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPhotoAgainListener) {
            photoAgainListener = (OnPhotoAgainListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_camera_id:
                // If the host does not implement the listener, a tap does nothing.
                if (photoAgainListener != null) {
                    photoAgainListener.onPhotoAgain();
                }
                break;
            default:
                break;
        }
    }
}
