/*
 * Marks the user as VIP when the screen is created, both in the per-uid UserInfoCfg and in the app
 * manager's in-memory user state. Both buttons, and back, open VipMainActivity as the root of a
 * cleared task and close this screen, and the start button also passes "post_start_record" as
 * true.
 */
package com.fenbevia.jsq.concrete.mine.nonvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;

public class ActivateDoneActivity extends BaseToolbarActivity implements View.OnClickListener{
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activate_done_layout);

        findViewById(R.id.common_start).setOnClickListener(this);
        findViewById(R.id.common_done).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the done button, so leaving always lands on VipMainActivity and
        // never on the previous screen.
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
                // Any other id returns before the intent is started.
                return;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored config and the in-memory state are both updated so they agree.
        new UserInfoCfg(this, getAppManager().getUid()).setVip(true);
        getAppManager().getUserState().setVip(true);
    }
}
