/*
 * Dialog fragment with one "next" button, which opens BaseWebActivity on a fixed page path
 * resolved by UrlUtil and then closes itself. A tap anywhere else on the dialog's root view simply
 * closes it.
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
import com.fenbevia.jsq.util.UrlUtil;

public class StartActivityFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.start_activity_fragment_layout, null);

        rootView.findViewById(R.id.tv_next).setOnClickListener(this);
        // The root view's listener makes any tap that misses the button fall into the default
        // branch and close the dialog.
        rootView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The web page is started before dismiss, using the clicked view's context.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/app-activity-page/2nd-anniversary.html")));
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
