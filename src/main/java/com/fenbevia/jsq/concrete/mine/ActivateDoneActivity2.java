/*
 * Variant of the activation-done page that relabels the next button, refreshes membership on a
 * background thread, and sends the next tap straight into meal photo capture.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.concrete.active.ActivateDoneActivity;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.util.JSQUtil;

import org.threeten.bp.LocalDateTime;

public class ActivateDoneActivity2 extends ActivateDoneActivity{

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ((TextView) findViewById(R.id.common_next)).setText(R.string.active_hint25);

        new Thread(new VipReq()).start();   // 在新线程中执行会员请求
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_next) {
            // One timestamp supplies both the capture date and the meal type picked from its hour,
            // so the two cannot disagree across midnight.
            LocalDateTime time = LocalDateTime.now();
            Intent intent = CheckCamPermissionActivity.createCameraIntent(
                    this, JSQPicCaptureActivity.createIntent(this, time.toLocalDate(), JSQUtil.getMealTypeByHour(time.getHour())));

            startActivity(intent);
            // Finished after capture starts, so pressing back does not return here; other clicks
            // fall through to the parent.
            finish();
        } else {
            super.onClick(v);
        }
    }
}
