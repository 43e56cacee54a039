/*
 * Dialog offering a VIP upgrade: the buy button logs an event, opens the VIP center web page and
 * closes the dialog, while cancel logs a rejection and sends a back press to the host activity
 * instead of just dismissing.
 */
package com.fenbevia.jsq.concrete.jsq.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.util.UrlUtil;

public class VipSummaryFragment extends BaseDialogFragment
    implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.common_cancel_id:
        logEvent("statistics", "upgrade_reject");
        // getActivity is null once the fragment is detached, so the back press is sent only while
        // attached.
        if (getActivity() != null) {
          getActivity().onBackPressed();
        }
        break;
      case R.id.common_buy:
        logEvent("statistics", "upgrade_vip");
        Intent intent = BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html"));
        startActivity(intent);
        dismiss();
        break;
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.vip_summary_dialog_layout, null);
    // The frame gets a listener but has no case in onClick, so taps on it are consumed and do
    // nothing.
    root.findViewById(R.id.common_frame_layout).setOnClickListener(this);
    root.findViewById(R.id.common_buy).setOnClickListener(this);
    root.findViewById(R.id.common_cancel_id).setOnClickListener(this);
    return root;
  }
}
