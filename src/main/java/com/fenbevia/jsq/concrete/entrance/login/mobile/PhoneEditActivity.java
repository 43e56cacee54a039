/*
 * Collects a phone number for sign-in. The typed digits, prefixed with the dial code shown in the
 * country view, are matched against Constant.PHONE_PATTERNS, and the next button is enabled when a
 * pattern matches and the agreement box is checked. Choosing a country starts
 * SelectCountryActivity with request code 1, and its result replaces the shown dial code. Pressing
 * next sends RegStatusReq, and onParsed opens VerifyCodeLoginActivity with the number for request
 * id 10. Both back paths return to LoginActivityNew with FLAG_ACTIVITY_CLEAR_TOP and finish this
 * screen.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.concrete.base.request.RegStatusReq;
import com.fenbevia.jsq.concrete.entrance.login.LoginActivityNew;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.TextClickableSpan;
import com.fenbevia.jsq.util.UrlUtil;

@InitTitle(getTitle = R.string.require_phone_number2,showBottomLine = false)
@PageCodeProvider(getPageCode = "enter_phone")
public class PhoneEditActivity extends LoadingActivity implements View.OnClickListener, TextWatcher, OnParseObserver2<Object> {
    protected EditText phoneEdit;
    private ImageView clearButton;
    private TextView nextButton;
    private CheckBox agreeCheckBox;
    /**
     * Latest text of the phone field, refreshed by afterTextChanged. The click handlers read
     * phoneEdit directly instead of this field.
     */
    private String phoneText;
    /**
     * Holds the dial code text. It is the prefix used for validation, and it is also the prefix of
     * the number that is sent, except when it equals "+86".
     */
    private TextView countryCodeView;

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.phone_edit_layout);
        phoneEdit = (EditText)findViewById(R.id.et_phone);
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        nextButton = (TextView) findViewById(R.id.next);
        agreeCheckBox = (CheckBox) findViewById(R.id.check_box);
        countryCodeView = (TextView) findViewById(R.id.tv_country_count);
        TextView textView = (TextView) findViewById(R.id.common_text_view);
        phoneEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        findViewById(R.id.rl_select_country).setOnClickListener(this);
        // Toggles the box once and runs onClick for it, which draws the background for the new
        // checked state. With the phone field still empty, onClick returns before it touches the
        // next button.
        agreeCheckBox.performClick();
        // Opens the keyboard on the phone field 500 ms after initContent, not immediately.
        phoneEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(phoneEdit);
            }
        }, 500);

        // make the agreement and privacy parts of the hint text clickable links
        SpannableStringBuilder string = new SpannableStringBuilder(textView.getText());
        TextClickableSpan clickableSpan = new TextClickableSpan();
        clickableSpan.setOnClickSpanListener(new TextClickableSpan.OnClickSpanListener() {
            @Override
            public void onSpanClick(View widget) {
                startActivity(BaseWebActivity.createIntent(widget.getContext(), UrlUtil.resolveUrl("/protocol/protocol.html")));
            }
        });
        clickableSpan.setColor(getResources().getColor(R.color.blue_0076ff));
        // Characters 7 to 14 (the end index 15 is exclusive) link to the protocol page. These
        // offsets are fixed, so they must change together with the text of the string resource.
        string.setSpan(clickableSpan,7,15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextClickableSpan  textClickableSpan  =  new TextClickableSpan();
        textClickableSpan.setOnClickSpanListener(new TextClickableSpan.OnClickSpanListener() {
            @Override
            public void onSpanClick(View widget) {
                startActivity(BaseWebActivity.createIntent(widget.getContext(), UrlUtil.resolveUrl("/privacy/privacy.html")));
            }
        });
        textClickableSpan.setColor(getResources().getColor(R.color.blue_0076ff));
        // The second link runs from character 16 to the end of the text view's current text.
        string.setSpan(textClickableSpan,16,textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the clickable spans. The transparent
        // highlight hides the background shown on tap.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(string);

    }


    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the clearing done in onClick, so the clear icon and the
        // next button always follow the field.
        phoneText = s.toString();
        if (TextUtils.isEmpty(phoneText)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // Example: with dial code "+86" and input "13800000000", the string tested is
        // "+8613800000000". Each pattern therefore has to expect the dial-code prefix.
        if (isPhoneValid(countryCodeView.getText().toString() + phoneText) && agreeCheckBox.isChecked()) {
            nextButton.setBackgroundResource(R.drawable.bg_rectangle_black_corner2);
            nextButton.setEnabled(true);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_rectangle_gray_corner);
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void onBackClick(View v) {
        Intent intent = new Intent(this, LoginActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    /**
     * Tries the patterns in order and stops at the first match. String.matches must match the
     * whole input, not a part of it. An empty pattern array gives false.
     */
    public boolean isPhoneValid(String phone) {
        boolean isMatch = false;
        for (int i = 0, n = Constant.PHONE_PATTERNS.length; i < n; i++) {
            isMatch = phone.matches(Constant.PHONE_PATTERNS[i]);
            if (isMatch) {
                break;
            }
        }
        return isMatch;
    }

    /**
     * The activity is passed as every callback argument. onParsed and onFail act on request id 10.
     */
    public void checkRegStatus(String phone) {
        new RegStatusReq(phone, this, this, this).executeTask();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the country picker's result (request 1 with RESULT_OK) is handled. The
        // countryNumber extra set by SelectCountryActivity becomes the shown dial code.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String countryName = bundle.getString("countryName");
            String countryNumber = bundle.getString("countryNumber");
            countryCodeView.setText(countryNumber);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 这是系统的返回键
     */
    @Override
    public void onBackPressed() {
        // Behaves the same as onBackClick: it brings up LoginActivityNew with activities above it
        // cleared, then finishes this one.
        Intent intent = new Intent(this, LoginActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                phoneEdit.setText("");
                break;
            case R.id.next:
                // For exactly "+86", the bare trimmed digits are sent. For any other code, the
                // code is prepended: "+852" and "91234567" give "+85291234567".
                checkRegStatus(countryCodeView.getText().equals("+86") ? phoneEdit.getText().toString().trim() : countryCodeView.getText() + phoneEdit.getText().toString().trim());
                break;
            case R.id.check_box:
                // The box has already toggled when onClick runs, so isChecked gives the new state.
                // An empty phone field stops here and leaves the next button unchanged.
                agreeCheckBox.setBackgroundResource(agreeCheckBox.isChecked() ? R.drawable.icon_check : R.drawable.icon_un_check);
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    return;
                }
                if (agreeCheckBox.isChecked() && isPhoneValid(countryCodeView.getText().toString() + phoneEdit.getText().toString())) {
                    nextButton.setBackgroundResource(R.drawable.bg_rectangle_black_corner);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.bg_rectangle_gray_corner);
                    nextButton.setEnabled(false);
                }
                break;
            case R.id.rl_select_country:
                Intent intent = new Intent();
                intent.setClass(this, SelectCountryActivity.class);
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onParsed(Object object, int request, MultiLoader<?> loader) {
        // Both branches of the Boolean result open VerifyCodeLoginActivity, with the number built
        // as in onClick. One difference: the +86 case passes the untrimmed text.
        if (request == 10) {
            logOpCode("enter_phone_success");
            if ((Boolean) object) {
                if(countryCodeView.getText().equals("+86")){
                    startActivity(VerifyCodeLoginActivity.createIntent(this, phoneEdit.getText().toString()));
                }else {
                    startActivity(VerifyCodeLoginActivity.createIntent(this, countryCodeView.getText() + phoneEdit.getText().toString().trim()));
                }
            } else {
                if(countryCodeView.getText().equals("+86")){
                    startActivity(VerifyCodeLoginActivity.createIntent(this, phoneEdit.getText().toString()));
                }else {
                    startActivity(VerifyCodeLoginActivity.createIntent(this, countryCodeView.getText() + phoneEdit.getText().toString().trim()));
                }
            }
        }
    }

    @Override
    public void onFail(String tip, int errorCode, int request, MultiLoader<?> loader) {
        // The base class handles the failure first, and a request 10 failure is logged as well.
        super.onFail(tip, errorCode, request, loader);
        if (request == 10) {
            logOpCode("enter_phone_falied");
        }
    }
}
