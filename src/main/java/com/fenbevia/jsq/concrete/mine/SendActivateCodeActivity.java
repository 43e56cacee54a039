package com.fenbevia.jsq.concrete.mine;

import android.content.Intent;

import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;

public class SendActivateCodeActivity extends ActivationCodeActivity {
    @Override
    protected void showActivateDone() {
        // Opens this flow's own done screen and finishes this activity.
        startActivityForResult(new Intent(this, ActivateDoneActivity2.class), 0);
        finish();
    }
}
