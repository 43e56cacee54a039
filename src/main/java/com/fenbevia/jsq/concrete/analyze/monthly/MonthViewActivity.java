/*
 * Hosts the monthly analysis screen. It sets the layout and adds MonthlyAnalyzeFragment to the
 * frame, but only on first creation. When the VIP level is zero or less, or equals 4, it also
 * shows a trial dialog, and cancelling that dialog closes the activity through onTryCancelled.
 */
package com.fenbevia.jsq.concrete.analyze.monthly;

import android.os.Bundle;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.concrete.main.vip.summary.MonthlyAnalyzeFragment;

@InitTitle(getTitle = R.string.analyze_hint9)
public class MonthViewActivity extends LoadingActivity implements TryVipFragment.OnCancelTryListener {


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.month_view_layout);

        // After a recreation the fragment manager restores the tagged fragment itself, so adding
        // it again here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_frame_layout, new MonthlyAnalyzeFragment(), "month_view").commit();
        }

        if (new VipCfg(this, getAppManager().getUid()).getVip() <= 0 || new VipCfg(this, getAppManager().getUid()).getVip() == 4) {
            TryVipFragment tryVipFragment = TryVipFragment.newInstance(getAppManager().getString(R.string.active_hint20));  //默认提示

            // The dialog is shown on every creation, including recreations, whenever the level
            // check holds.
            tryVipFragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onTryCancelled() {
        // This is the trial dialog's cancel callback: leaving the trial closes the whole monthly
        // screen.
        finish();
    }
}
