/*
 * Collects a four-character SMS code for the phone number passed in the "phone" extra, and submits
 * it once four characters are typed. An EditText receives the keystrokes. afterTextChanged copies
 * each character into one of four display boxes and calls submitCode, which subclasses can
 * override to send a different request. A runnable posted on the resend label counts down once per
 * second and re-enables the label at zero. Clicking the label requests a new code and restarts the
 * countdown. onParsed and onFail react only to request id 11; they log the outcome and, on
 * success, move on to the user-name screen.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.request.RegStatusReq;
import com.fenbevia.jsq.concrete.base.request.RegisterCodeValidateReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@InitTitle(getTitle = R.string.input_validate_code2, showBottomLine = false)
@PageCodeProvider(
        getPageCode = "verification_code"
)
public class VerifyCodeRegisterActivity extends LoadingActivity implements View.OnClickListener, TextWatcher, OnParseObserver2<Object> {


    /**
     * Number of code characters: afterTextChanged fills exactly this many boxes, and initContent
     * looks up this many box views.
     */
    public static final int CODE_LENGTH = 4;
    private List<TextView> codeBoxes;
    private EditText codeInput;
    private InputMethodManager inputMethodManager;
    private String phone;
    private TextView phoneText;
    private TextView resendText;
    // Updates the resend countdown once per second; re-enables resending when it reaches zero
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // While counting, the label shows a formatted message with the seconds left; at zero
            // it shows the plain text_no_message string.
            VerifyCodeRegisterActivity.this.resendText.setText(VerifyCodeRegisterActivity.this.countdown <= 0 ? VerifyCodeRegisterActivity.this.getString(R.string.text_no_message) : String.format(Locale.CHINA, "\u6536\u4e0d\u5230\u77ed\u4fe1\uff1f\u91cd\u65b0\u83b7\u53d6(%d \u79d2)", new Object[]{Integer.valueOf(VerifyCodeRegisterActivity.this.countdown)}));
            // The label can be clicked only once the count has reached zero.
            VerifyCodeRegisterActivity.this.resendText.setEnabled(VerifyCodeRegisterActivity.this.countdown <= 0);
            // From the initial 30, the task runs 31 times (30 down to 0). After the 0 tick the
            // value drops to -1, the task stops reposting itself and the count is reset to 60, so
            // each countdown started by a resend click runs from 60.
            VerifyCodeRegisterActivity.this.countdown = VerifyCodeRegisterActivity.this.countdown - 1;
            if (VerifyCodeRegisterActivity.this.countdown >= 0) {
                VerifyCodeRegisterActivity.this.resendText.postDelayed(this, 1000);
            } else {
                VerifyCodeRegisterActivity.this.countdown = 60;
            }
        }
    };
    /**
     * Seconds left before resending is allowed; only countdownTask reads and changes it.
     */
    private int countdown = 30;

    @Override
    public void afterTextChanged(Editable editable) {
        String code = editable.toString();
        // Box i shows the i-th character or is cleared, so deleting a character also empties its
        // box. Characters after the fourth are never shown.
        for (int i = 0; i < CODE_LENGTH; i++) {
            if (i < code.length()) {
                this.codeBoxes.get(i).setText(String.valueOf(code.charAt(i)));
            } else {
                this.codeBoxes.get(i).setText(null);
            }
        }
        // Any change that leaves four or more characters submits, so editing a full code sends the
        // request again.
        if (code.length() >= CODE_LENGTH) {
            submitCode(code, this.phone);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the container opens the keyboard for the code input, because the boxes are plain
        // TextViews.
        if (id != R.id.common_linear_layout_id) {
            if (id == R.id.tv_notGet) {
                // The label is enabled only after a countdown has finished, so this restarts the
                // countdown from the value it was reset to, 60.
                new RegStatusReq(this.phone, this, this, null).executeTask();
                showToast("发送成功");
                this.resendText.post(this.countdownTask);
            }
        } else {
            this.inputMethodManager.showSoftInput(this.codeInput, 0);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Hook for subclasses; WxCodeRegisterActivity overrides it, so the same typing flow sends its
     * own request instead.
     */
    public void submitCode(String code, String phoneNumber) {
        new RegisterCodeValidateReq(code, phoneNumber, this, this, this).executeTask();
    }

    /**
     * initContent reads the number from the "phone" extra; if it is null or empty, setup stops
     * after a toast.
     */
    public static Intent createIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, VerifyCodeRegisterActivity.class);
        intent.putExtra("phone", phoneNumber);
        return intent;
    }

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.verify_code_enter_layout);
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.codeBoxes = new ArrayList(CODE_LENGTH);
        this.codeBoxes.add((TextView) findViewById(R.id.tv_0));
        this.codeBoxes.add((TextView) findViewById(R.id.tv_1));
        this.codeBoxes.add((TextView) findViewById(R.id.tv_2));
        this.codeBoxes.add((TextView) findViewById(R.id.tv_3));
        this.phoneText = (TextView) findViewById(R.id.phone);
        this.resendText = (TextView) findViewById(R.id.tv_notGet);
        this.codeInput = (EditText) findViewById(R.id.common_edit_text_view);
        this.phone = getIntent().getStringExtra("phone");
        // With no phone number, the method returns before wiring listeners or starting the
        // countdown, so the screen does not respond.
        if (TextUtils.isEmpty(this.phone)) {
            showToast("手机号不能为空");
            return;
        }
        this.phoneText.setText(this.phone);
        this.resendText.post(this.countdownTask);
        this.resendText.setOnClickListener(this);
        this.codeInput.addTextChangedListener(this);
        findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        this.codeInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(codeInput);
            }
        }, 500);
    }

    @Override
    public void onParsed(Object object, int request, MultiLoader<?> loader) {
        // Only request id 11 is handled here; subclasses check their own ids before calling this
        // method.
        if (request == 11) {
            logOpCode("verification_success");
            GameReportHelper.onEventRegister("phone", true);
            startActivity(UserNameEnterActivity.createUserNameIntent(this, this.phone));
            finish();
        }
    }

    @Override
    public void onFail(String tip, int errorCode, int request, MultiLoader<?> loader) {
        // The base class handles the failure first; the extra logging applies only to request id
        // 11.
        super.onFail(tip, errorCode, request, loader);
        if (request == 11) {
            logOpCode("verification_falied");
            GameReportHelper.onEventRegister("phone", false);
        }
    }
}
