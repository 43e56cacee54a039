/*
 * Lets the user type or scan an activation code, sends it to the server, and reports back to its
 * caller whether activation happened. The default result is OK with an IGNORE_ACTION intent. A
 * successful send, reported as parse flag 661, switches the result to ACTIVATED_ACTION and opens
 * ActivateDoneActivity with request code 0. Scanning goes through CheckCamPermissionActivity to
 * ScanBarcodeActivity, whose "result" extra fills the input field. When the done screen returns
 * OK, this activity finishes with the activated result.
 */
package com.fenbevia.jsq.concrete.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.SendActivateCodeReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle(getTitle = R.string.active_hint0)
public class ActivationCodeActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {
    /**
     * Request code for the scanner; request code 0 is used for the done screen.
     */
    public static final int SCAN_REQUEST_CODE = 10123;
    public static final String ACTIVATED_ACTION = "activated";
    public static final String IGNORE_ACTION = "ignore";
    private EditText codeInput;

    protected void showActivateDone() {
        startActivityForResult(new Intent(this, ActivateDoneActivity.class), 0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activation_code_layout);

        findViewById(R.id.common_confirm_id).setOnClickListener(this);
        findViewById(R.id.common_ignore).setOnClickListener(this);
        findViewById(R.id.common_scan).setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.common_edit_text_view);
        // This default means backing out still reports RESULT_OK with the ignore action rather
        // than a canceled result.
        setResult(RESULT_OK, new Intent(IGNORE_ACTION));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are dropped, so the intent data below is only read after an OK result.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                // The scanner returns decoded text under "result". An empty or missing value only
                // shows a toast and leaves the field as it was.
                String result = data.getStringExtra("result");
                if (TextUtils.isEmpty(result)) {
                    showToast("没有扫描出结果");
                }else {
                    codeInput.setText(result);
                }
                break;
            // Request code 0 is the ActivateDoneActivity started by showActivateDone; its OK
            // result closes this screen with the activated action.
            case 0:
                setResult(RESULT_OK, new Intent(ACTIVATED_ACTION));
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_confirm_id:
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // hint instead of sending a request.
                String code = codeInput.getText() == null ? "" : codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToastById(R.string.active_hint2);
                } else {
                    // The activity is passed three times to the request; success comes back
                    // through onParsed.
                    new SendActivateCodeReq(code, this, this, this).executeTask();
                }
                break;
            case R.id.common_scan:
                hideSoftInput(codeInput);
                // The scanner intent is wrapped by createCameraIntent, and its outcome returns
                // under SCAN_REQUEST_CODE.
                startActivityForResult(CheckCamPermissionActivity.createCameraIntent(this,new Intent(this, ScanBarcodeActivity.class)), SCAN_REQUEST_CODE);
                break;
            case R.id.common_ignore:
                // Reports IGNORE_ACTION to the caller, the same as the default result.
                setResult(RESULT_OK, new Intent(IGNORE_ACTION));
                finish();
                break;
        }
    }

    @Override
    public void onParsed(Object o, int flag, MultiLoader<?> form) {
        // Only flag 661 is handled, and other flags leave the ignore result in place. The
        // activated result is set before the done screen opens, so it stands even if that screen
        // is left without OK.
        if(flag == 661){
            setResult(RESULT_OK, new Intent(ACTIVATED_ACTION));
            showActivateDone();
        }
    }
}
