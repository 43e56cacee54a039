/*
 * Shows a dialog with four options: view original, take photo, album and cancel. A click dismisses
 * the dialog and reports the clicked view's id to an OnBtnClickListener. The listener is taken
 * from the host activity, else the parent fragment, else the target fragment, or it can be set
 * with setOnBtnClickListener.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class BaseUploadFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    public static final String UPLOAD_IMAGE_TAG = "upload_image";

    private OnBtnClickListener listener;

    protected TextView viewRawButton;

    protected TextView takePhotoButton;

    protected TextView albumButton;

    protected TextView cancelButton;

    /**
     * A listener set here before the dialog is shown is replaced in onAttach if the activity,
     * parent or target fragment implements the interface.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog's window only exists after the dialog is created, which is why its animation
        // style is applied in onActivityCreated.
        Window window = getDialog().getWindow();

        if (window != null) {
            window.getAttributes().windowAnimations = R.style.fragment_dialog_layout;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof BaseUploadFragment.OnBtnClickListener) {
            listener = (BaseUploadFragment.OnBtnClickListener) context;
        } else if (getParentFragment() instanceof BaseUploadFragment.OnBtnClickListener) {
            listener = (BaseUploadFragment.OnBtnClickListener) getParentFragment();
        } else if (getTargetFragment() instanceof BaseUploadFragment.OnBtnClickListener) {
            listener = (BaseUploadFragment.OnBtnClickListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. The id passed on is btn_id_0,
        // btn_id_1, btn_id_2 or common_linear_layout_id.
        dismiss();
        if (listener != null) {
            listener.onBtnClick(v.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_menu_select_layout, null);
        viewRawButton = view.findViewById(R.id.btn_id_0);
        takePhotoButton = view.findViewById(R.id.btn_id_1);
        albumButton = view.findViewById(R.id.btn_id_2);
        cancelButton = view.findViewById(R.id.btn_id_3);
        viewRawButton.setText(R.string.common_view_raw_img);
        takePhotoButton.setText(R.string.common_take_camera_photo);
        albumButton.setText(R.string.common_take_album_photo);
        cancelButton.setText(R.string.common_cancel);
        // Clicks on the surrounding layout also go through onClick, so they dismiss the dialog and
        // report common_linear_layout_id.
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        viewRawButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        return view;
    }

    public interface OnBtnClickListener {
        void onBtnClick(int id);
    }
}
