/*
 * Shows a full-screen prompt that either sends the user to the app market page for this app's own
 * package or opens the feedback screen. The prompt is dismissed before either target opens, and
 * also on a tap on its container or close button.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.mine.FeedbackActivity;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.util.AppUtil;

public class MarketEntryFragment extends BaseQueueDialogFragment
        implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_to_market:
                // Dismisses first so the dialog is already gone when the market app takes over.
                dismiss();
                // The market is opened for the running app's own package name.
                AppUtil.openAppMarket(getContext(), getAppManager().getPackageName());
                break;
            case R.id.tv_suggest:
                dismiss();
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            // A tap on the outer container closes the dialog just like the close button.
            case R.id.container_id:
            case R.id.tv_close:
                dismiss();
                break;
            // Any other view id changes nothing, and only the four views wired in onCreateView
            // report here.
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.market_entry_fragment, null);
        v.findViewById(R.id.container_id).setOnClickListener(this);
        v.findViewById(R.id.tv_close).setOnClickListener(this);
        v.findViewById(R.id.tv_go_to_market).setOnClickListener(this);
        v.findViewById(R.id.tv_suggest).setOnClickListener(this);
        return v;
    }
}
