package com.fenbevia.jsq.concrete.mine.nonvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;

/**
 * Final screen after activation. Both buttons open VipMainActivity in a fresh task and close this
 * screen.
 */
public class ActivateDoneActivity extends BaseToolbarActivity implements View.OnClickListener{
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activate_done_layout);

        findViewById(R.id.common_start).setOnClickListener(this);
        findViewById(R.id.common_done).setOnClickListener(this);
    }

    /**
     * Back behaves like the done button, so it leads forward instead of returning to the previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        findViewById(R.id.common_done).performClick();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), VipMainActivity.class);

        switch (v.getId()) {
            case R.id.common_done:
                break;
            case R.id.common_start:
                intent.putExtra("post_start_record", true);
                break;
            default:
                // Other views are ignored and the screen stays open.
                return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The vip state is fetched from the server, which VipReq stores in VipCfg where the vip
        // checks read it; nothing is granted locally.
        new VipReq().executeTask();
    }
}
