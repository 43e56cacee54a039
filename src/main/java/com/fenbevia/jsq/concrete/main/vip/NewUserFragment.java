/*
 * Shows a dialog for new users whose main view opens the VIP group web page and then dismisses. A
 * tap on the outer container dismisses it, and a tap on the inner frame is consumed. Once its view
 * is created, the first-access mark in AppCfg is cleared.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.preference.AppCfg;
import com.fenbevia.jsq.util.UrlUtil;

public class NewUserFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_view:
                // The page opens before dismiss runs; the dialog's own context is not needed once
                // the intent is built.
                startActivity(BaseWebActivity.createIntent(view.getContext(), UrlUtil
                        .resolveUrl("/app-activity-page/wechat-vip-group.html")));
                dismiss();
                break;
            case R.id.container_id:
                dismiss();
                break;
            // The inner frame has its own listener so its clicks are consumed here instead of
            // passing to the container, which would dismiss the dialog.
            case R.id.common_frame_layout:
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_user_fragment, null);
        v.findViewById(R.id.common_view).setOnClickListener(this);
        v.findViewById(R.id.container_id).setOnClickListener(this);
        v.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs as soon as the view exists, so the mark is cleared however the dialog is later
        // closed.
        new AppCfg(view.getContext()).clearFirstAccess();
    }
}
