/*
 * Specializes the VIP photo-capture screen so that a captured image goes to JSQPicDetectActivity,
 * and so that this screen closes when a local broadcast with FINISH_ACTION arrives. Intents are
 * built by the parent factory and then retargeted to this class, so the parent's extras are kept.
 * The receiver is registered in onCreate and unregistered in onDestroy, which ties it to the
 * activity's lifetime. JSQPicDetectActivity sends that broadcast after it opens a food detail
 * screen.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.common.camera.vip.VipPicCaptureActivity;

import org.threeten.bp.LocalDate;

public class JSQPicCaptureActivity extends VipPicCaptureActivity {

    /**
     * 完成拍照检测
     */
    public static final String FINISH_ACTION = "finish_pci_capture";

    public static Intent createIntent(Context context) {
        // Both the date and the meal type are passed as null.
        return createIntent(context,null,null);
    }

    public static Intent createIntent(Context context, @Nullable LocalDate date, @Nullable MealType type){
        Intent intent = VipPicCaptureActivity.createIntent(context, date, type);
        // setClass changes only the target component, so every extra the parent factory put on the
        // intent stays.
        intent.setClass(context, JSQPicCaptureActivity.class);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        TextView activateView= (TextView) findViewById(R.id.common_activate);
        activateView.setText(R.string.activate_hint3);
    }

    /**
     * Closes this screen when the detect flow broadcasts FINISH_ACTION. The isFinishing check
     * skips a second finish if the activity is already closing.
     */
    private BroadcastReceiver captureFinishReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void startDetecting(String imagePath, String imageUri, @Nullable LocalDate date, @Nullable MealType type) {
        // Detection runs in a separate screen, and the date and type are forwarded unchanged.
        startActivity(JSQPicDetectActivity.createIntent(this,imagePath,imageUri,date,type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(this).registerReceiver(captureFinishReceiver, new IntentFilter(FINISH_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate. Without it, LocalBroadcastManager would
        // keep holding the receiver and, through it, this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(captureFinishReceiver);
    }

}
