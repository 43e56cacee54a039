/*
 * Scanner screen used to fill the activation code field. Instead of activating, it returns the
 * decoded code to the caller as the "result" extra with RESULT_OK, and it hides the inherited
 * manual-entry control.
 */
package com.fenbevia.jsq.concrete.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.activity.AbsScanBarcodeActivity;

@PageCodeProvider(getPageCode = "scan_code_to_activate")
public class ScanBarcodeActivity extends AbsScanBarcodeActivity {

    @Override
    protected void activateCode(String code) {
        setResult(RESULT_OK,new Intent().putExtra("result",code));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.common_manual).setVisibility(View.INVISIBLE);
    }
}
