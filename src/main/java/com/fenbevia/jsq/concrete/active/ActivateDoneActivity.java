/*
 * Confirmation screen shown after a code is activated. On setup it marks its result RESULT_OK and
 * sends a local "buyVip" broadcast, and its next button only closes the screen.
 * ActivationCodeActivity waits for this OK result under request code 0 before finishing itself.
 */
package com.fenbevia.jsq.concrete.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;

@InitTitle(getTitle = R.string.active_hint0)
public class ActivateDoneActivity extends BaseToolbarActivity implements View.OnClickListener {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activate_done_layout2);

        findViewById(R.id.common_next).setOnClickListener(this);
        // The result is set before the user can leave, so a back press also returns RESULT_OK to
        // the caller's request code 0 branch.
        setResult(RESULT_OK);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("buyVip"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_next) {
            finish();
        }
    }
}
