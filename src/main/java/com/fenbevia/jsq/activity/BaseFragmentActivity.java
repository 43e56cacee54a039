/*
 * Base activity holding shared behaviour. A FIFO queue shows queued dialogs one at a time, and
 * only while the activity is resumed. A local broadcast can finish the activity. There are also
 * toast and soft-keyboard helpers. The head of dialogQueue is the dialog on screen or waiting to
 * be shown. onDialogDismissed drops it and shows the next. onResumeFragments flushes anything
 * queued while the activity was paused.
 */
package com.fenbevia.jsq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.fragment.SingleChoiceFragment;
import com.fenbevia.jsq.util.LogUtil;

import java.util.LinkedList;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends
        PermissionHandlerActivity implements BaseQueueDialogFragment.OnDialogDismissListener {

    /**
     * Created on first enqueue. The head stays in the queue until its dismissal is reported.
     */
    private LinkedList<BaseQueueDialogFragment> dialogQueue;
    /**
     * True from onResumeFragments until onPause. Dialogs are shown only while it is true.
     */
    private boolean resumed;
    /**
     * Finishes on either the shared "finish_all_activity_mmb" action or an action equal to this
     * class's name (registered in onCreate). One broadcast can therefore close all such activities
     * or just one class.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Removes the dialog that was just dismissed and shows the one behind it.
     */
    private void pollDialogQueue() {
        if (dialogQueue != null && !dialogQueue.isEmpty()) {
            dialogQueue.pollFirst();
            showNextDialog();
        }
    }

    private void showNextDialog() {
        if (resumed && dialogQueue != null && !dialogQueue.isEmpty()) {
            BaseQueueDialogFragment dialogFragment = dialogQueue.peekFirst();
            if (dialogFragment != null) {
                // A head that is already added is not shown again, so repeat calls from resume or
                // enqueue don't duplicate it.
                if (!dialogFragment.isAdded()) {
                    // A nanoTime tag gives each show a distinct fragment tag.
                    dialogFragment.show(getSupportFragmentManager(), String.valueOf(System.nanoTime()));
                }
            }
        }
    }

    @Override
    public void onDialogDismissed() {
        pollDialogQueue();
    }

    protected AppManager getAppManager() {
        return AppManager.getInstance();
    }

    public boolean isActivityResumed() {
        return resumed;
    }

    protected void finishDelayed(long millis) {
        // The Handler binds to the looper of the calling thread. The delayed finish is skipped if
        // the activity is already finishing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, millis);
    }

    /**
     * 展示Toast
     */
    protected void showToastWithDuration(String toast, int duration) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(toast)) {
            return;
        }
        // getAppManager() is used as the Context for the toast.
        Toast.makeText(getAppManager(), toast, duration).show();
    }

    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showToast(String toast) {
        showToastWithDuration(toast, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        super.onPermissionDenied(requestCode);
        // A denied permission queues a one-choice notice, which waits its turn behind any dialog
        // already queued.
        enqueueDialog(SingleChoiceFragment.create(getString(
                R.string.with_no_permission_to_do_next),
                getString(R.string.text_msg_got_id)));
    }

    /**
     * 展示Toast
     */
    protected void showToastById(int msgId) {
        String msg = getAppManager().getString(msgId);
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    protected void initContent(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (LogUtil.debugEnabled) {
            LogUtil.log("Activity_onCreate : " + getClass().getSimpleName());
        }

        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("finish_all_activity_mmb");
        intentFilter.addAction(this.getClass().getName());
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
        // initContent runs last, after the finish receiver is registered, as the subclass setup
        // hook.
        initContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so no queued dialog is shown while pausing.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        resumed = true;
        // Shows any dialog that was queued while the activity was not resumed.
        showNextDialog();
    }

    public void showSoftInput(View v) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }

    public void detachFragment(Fragment fragment) {
        // Null or already detached fragments are ignored.
        if (fragment != null && !fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().setTransition(
                    FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).detach(fragment).commit();
        }
    }

    public void enqueueDialog(BaseQueueDialogFragment dialogFragment) {
        if (dialogQueue == null) {
            dialogQueue = new LinkedList<>();
        }
        dialogQueue.addLast(dialogFragment);
        // A size of 1 means the queue was empty, so nothing is up yet. Otherwise the new dialog
        // waits. For example, with A showing, enqueuing B gives size 2; when A is dismissed,
        // pollDialogQueue removes A and shows B.
        if (dialogQueue.size() == 1) {
            showNextDialog();
        }
    }

    public void enqueueDialog(BaseQueueDialogFragment dialogFragment, boolean poll) {
        if (dialogQueue == null) {
            dialogQueue = new LinkedList<>();
        }
        // This dialog goes ahead of all queued ones, but behind a dialog already up (or whose show
        // is still pending) when poll is false. With poll true it is shown even while another
        // dialog is already up.
        BaseQueueDialogFragment head = dialogQueue.peekFirst();
        if (!poll && head != null && (head.isAdded() || head.getFragmentManager() != null)) {
            dialogQueue.add(1, dialogFragment);
        } else {
            dialogQueue.addFirst(dialogFragment);
        }
        // With poll true the new head is shown at once; otherwise it is shown only if it is alone
        // in the queue.
        if (poll || dialogQueue.size() == 1) {
            showNextDialog();
        }
    }
}
