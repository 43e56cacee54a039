/*
 * Lets a user enter an activation code either by scanning a barcode or by typing it, and passes
 * both to the subclass's activateCode. The manual-entry fragment is added once in initContent,
 * inside a container that stays hidden until the manual button is pressed. The scanning fragment
 * is added in onResume and removed in onPause, so it exists only while the activity is resumed.
 * isPaused reports scanning as paused while a load is running or while the manual container is
 * visible.
 */
package com.fenbevia.jsq.concrete.base.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.zxing.Result;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.fragment.ManualActivateFragment;
import com.fenbevia.jsq.fragment.BaseScanFragment;
import com.fenbevia.jsq.fragment.ScanBarcodeFragment;

@InitTitle(getTitleBgColor = android.R.color.transparent,showBottomLine = false)
public abstract class AbsScanBarcodeActivity extends LoadingActivity implements View.OnClickListener,BaseScanFragment.OnScanSuccessListener,BaseScanFragment.OnScanPauseListener,ManualActivateFragment.OnHideSelfListener,ManualActivateFragment.OnManualActivateListener {
    private static final String SCAN_TAG = "scan";
    private static final String MANUAL_TAG = "manual";
    private View manualLayout;

    /**
     * Read by isPaused. It is set true when a request starts (onLoadStart) and false when it has
     * finished (onLoadEnd).
     */
    private boolean scanPaused;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.scan_barcode_layout);

        findViewById(R.id.common_manual).setOnClickListener(this);

        manualLayout = findViewById(R.id.common_manual_layout);
        // Hidden at start; onClick shows it, and onBackPressed and onHideSelf hide it again.
        manualLayout.setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.common_manual_layout,new ManualActivateFragment(),MANUAL_TAG);
        transaction.commit();
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();

        scanPaused = true;
    }

    @Override
    public void onManualActivate(String code) {
        activateCode(code);
    }

    @Override
    public boolean isPaused(){
        // Either condition is enough to pause scanning, for example during a running request or
        // while the manual form is on screen.
        return scanPaused || manualLayout.getVisibility()==View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open manual form, and only a later press leaves the activity.
        if(manualLayout.getVisibility()==View.VISIBLE){
            manualLayout.setVisibility(View.GONE);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.common_manual){
            logEvent("scan_code_to_activate","manual_activate_vip_success");

            // Making the container visible also makes isPaused return true, so scanning pauses
            // while the user types.
            manualLayout.setVisibility(View.VISIBLE);

            ManualActivateFragment manualFragment = (ManualActivateFragment) getSupportFragmentManager().findFragmentByTag(MANUAL_TAG);
            // The keyboard is shown only if the fragment is found by its tag and has already
            // created its input field.
            if(manualFragment != null && manualFragment.getInputEditText()!=null) {
                showSoftInput(manualFragment.getInputEditText());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SCAN_TAG);

        if(fragment != null){
            // Removing the fragment here and adding a new one in onResume gives one scanning
            // fragment per resumed period, instead of piling up fragments under SCAN_TAG.
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.common_scan_layout,new ScanBarcodeFragment(),SCAN_TAG);
        transaction.commit();
    }

    @Override
    public void onScanSuccess(Result result) {
        activateCode(result.getText());
    }

    @Override
    public void onHideSelf(ManualActivateFragment fragment) {
        manualLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadEnd() {
        super.onLoadEnd();

        scanPaused = false;
    }

    /**
     * Receives the scanned text from onScanSuccess and the typed text from onManualActivate.
     */
    protected abstract void activateCode(String code);
}
