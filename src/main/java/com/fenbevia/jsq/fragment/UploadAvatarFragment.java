/*
 * Reuses the base upload layout for avatar selection. After the base class builds the view and
 * assigns its button fields, this relabels viewRawButton with the camera-photo text and hides
 * takePhotoButton and the line_1_id divider, so one fewer option shows.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;

/**
 * describe: 上传头像
 */

public class UploadAvatarFragment extends BaseUploadFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        viewRawButton.setText(R.string.common_take_camera_photo);
        takePhotoButton.setVisibility(View.GONE);
        root.findViewById(R.id.line_1_id).setVisibility(View.GONE);

        return root;
    }


}
