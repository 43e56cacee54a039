/*
 * Hosts a RecordTabFragment and finishes itself when a local broadcast carrying EXIT_ACTION
 * arrives. The receiver is registered in initContent and unregistered in onDestroy, so it is tied
 * to the activity's lifetime.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;

import java.lang.ref.WeakReference;

public class RecordTabActivity extends ShareActivity {

    /**
     * Intent action that any component in the same app can send through LocalBroadcastManager to
     * close this screen.
     */
    public static final String EXIT_ACTION = "tag_exit_activity";

    private ExitReceiver exitReceiver;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.record_tab_activity_layout);
        exitReceiver = new ExitReceiver(this);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(exitReceiver, new IntentFilter(EXIT_ACTION));
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            RecordTabFragment tabFragment = new RecordTabFragment();
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, tabFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // exitReceiver is set only in initContent, so this check covers a destroy that happens
        // before that ran.
        if (exitReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        }
        super.onDestroy();
    }

    /**
     * Static and holding only a weak reference, so the registered receiver does not keep a
     * destroyed activity in memory.
     */
    private static class ExitReceiver extends BroadcastReceiver {
        private WeakReference<RecordTabActivity> activityRef;

        ExitReceiver(RecordTabActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activityRef.get().finish();
        }
    }
}
