/*
 * Runs the same phone-binding dialog as BindPhoneFragment, built on bind_phone_layout2 and with a
 * cancel control that dismisses it. The fetch button is disabled as soon as it is tapped. A failed
 * code request re-enables it only when no countdown is running, while a successful one starts the
 * 60-second runnable from onParsed. Confirm sends BindStatusReq, and onParsed then force-binds,
 * queues ForceBindFragment or shows a pending notice. The back key is swallowed, so cancel or a
 * finished bind closes the dialog.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.concrete.base.request.BindStatusReq;
import com.fenbevia.jsq.concrete.base.request.ForceBindPhoneReq;
import com.fenbevia.jsq.concrete.base.request.GetVerifyCodeReq;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.task.EditIconListener;
import com.fenbevia.jsq.util.ViewUtil;

import java.util.Locale;

public class BindPhoneFragment2 extends BaseQueueDialogFragment implements View.OnClickListener, TextWatcher,
        OnParseObserver2<Object>, ForceBindFragment.OnForceBindListener, DialogInterface.OnKeyListener {
    /**
     * countdownSeconds equals this value exactly when no countdown is running; afterTextChanged
     * and the fail observer both test for it.
     */
    public static final int SMS_COUNTDOWN_SECONDS = 60;

    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TextView fetchSmsButton;
    private TextView confirmButton;
    private int countdownSeconds = SMS_COUNTDOWN_SECONDS;

    /**
     * Fires once a second; from 60 it shows "60s", "59s" and so on down to "1s" with the button
     * disabled. At 0 it shows bind_hint3, enables the button for a matching phone, then resets to
     * 60 without reposting.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || fetchSmsButton == null) {
                return;
            }
            fetchSmsButton.setText(BindPhoneFragment2.this.countdownSeconds <= 0 ? getString(R.string.bind_hint3) : String.format(Locale.CHINA, "%ds", countdownSeconds));
            // The phone must be 11 digits starting with 1, e.g. 13900000000.
            fetchSmsButton.setEnabled(countdownSeconds <= 0 && phoneEdit.getText().toString().trim().matches("^1[0-9][0-9]{9}$"));
            countdownSeconds--;

            if (countdownSeconds >= 0) {
                fetchSmsButton.postDelayed(this, 1000);
            } else {
                countdownSeconds = SMS_COUNTDOWN_SECONDS;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the confirm and fetch buttons read the inputs; the two container views match
        // neither branch and do nothing, and cancel only dismisses.
        if (id == R.id.common_confirm_id || id == R.id.fetch_sms_code) {
            String phone = phoneEdit.getText() == null ? "" : phoneEdit.getText().toString().trim();
            String smsCode = smsCodeEdit.getText() == null ? "" : smsCodeEdit.getText().toString().trim();

            switch (v.getId()) {
                case R.id.common_confirm_id: {
                    ViewUtil.hideSoftInput(phoneEdit);
                    // Only non-empty fields are checked here; the phone pattern is enforced
                    // through the button's enabled state.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode))
                        new BindStatusReq(phone, smsCode, getFailSessionObserver2(), getLoadObserver2(), this).executeTask();
                    break;
                }

                case R.id.fetch_sms_code: {
                    if (TextUtils.isEmpty(phone))
                        return;
                    // Disabling before sending keeps repeated taps from sending several code
                    // requests while one is pending; the text colour is left as afterTextChanged
                    // last set it.
                    fetchSmsButton.setEnabled(false);
                    GetVerifyCodeReq codeReq = new GetVerifyCodeReq(phone, "2", getFailSessionObserver2(), getLoadObserver2(), this);
                    // A failed request gives the button back so the code can be asked for again.
                    codeReq.addFailObserver(new OnFailSessionObserver2() {
                        @Override
                        public void onFail(String reason, int errorCode, int requestId, MultiLoader<?> request) {
                            // The countdown check stops a failure that lands while the countdown
                            // runs from unlocking the button early.
                            if (fetchSmsButton != null && countdownSeconds == SMS_COUNTDOWN_SECONDS) {
                                fetchSmsButton.setEnabled(true);
                            }
                        }
                    });
                    codeReq.executeTask();
                    // Posting defers the focus change until the current click has finished.
                    smsCodeEdit.post(new Runnable() {
                        @Override
                        public void run() {
                            smsCodeEdit.requestFocus();
                        }
                    });
                    break;
                }
            }
        } else if (id == R.id.tv_cancle) {
            // With onKey blocking back, this and a successful force-bind are the only ways the
            // dialog is dismissed.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bind_phone_layout2, null);
        view.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        view.findViewById(R.id.tv_cancle).setOnClickListener(this);
        phoneEdit = view.findViewById(R.id.phone);
        phoneEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(new EditIconListener(phoneEdit, view.findViewById(R.id.common_delete)));

        smsCodeEdit = view.findViewById(R.id.sms_code);
        smsCodeEdit.addTextChangedListener(this);
        smsCodeEdit.setFocusable(true);
        smsCodeEdit.setFocusableInTouchMode(true);

        fetchSmsButton = view.findViewById(R.id.fetch_sms_code);
        fetchSmsButton.setOnClickListener(this);

        confirmButton = view.findViewById(R.id.common_confirm_id);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers onKey so that back presses reach this fragment.
        getDialog().setOnKeyListener(this);
        // Setting the text fires afterTextChanged, which sets the starting state and colours of
        // both buttons.
        phoneEdit.setText("");
    }

    @Override
    public void onParsed(Object o, int requestCode, MultiLoader<?> multiLoader) {
        // Drops responses that arrive after the fragment has left its activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        switch (requestCode) {
            case GetVerifyCodeReq.VERIFY_CODE_REQUEST_CODE://获取验证码
                // Clearing any queued tick first means a repeated success leaves a single
                // countdown chain running.
                fetchSmsButton.removeCallbacks(countdownRunnable);
                fetchSmsButton.post(countdownRunnable);
                break;
            case BindStatusReq.REQUEST_CODE://查询绑定状态
                BindStatusReq req = (BindStatusReq) multiLoader;
                // The response's mobile and ticket are stored on the confirm button and used later
                // by onForceBind in place of the text fields.
                confirmButton.setTag(R.id.phone ,req.getMobile());
                confirmButton.setTag(R.id.sms_code ,req.getTicket());
                // The parsed result is unboxed to an int status; a status outside these three
                // cases is ignored.
                switch ((int) o) {
                    case BindStatusReq.STATUS_UNBOUND://手机号未被绑定
                        onForceBind();
                        break;
                    case BindStatusReq.STATUS_BOUND://手机号已被其他用户绑定
                        // Without a BaseFragmentActivity there is no dialog queue, so this status
                        // gets no follow-up.
                        if (!(getActivity() instanceof BaseFragmentActivity)) {
                            return;
                        }
                        ForceBindFragment forceBindFragment = new ForceBindFragment();
                        forceBindFragment.setTargetFragment(this, 0);
                        ((BaseFragmentActivity) getActivity()).enqueueDialog(forceBindFragment, true);
                        break;
                    case BindStatusReq.STATUS_PENDING:
                        showToast(getAppManager().getString(R.string.login_hint3));
                        break;
                }
                break;
            case ForceBindPhoneReq.requestType://强制绑定手机号
                showToast("您的账号已绑定手机号");
                // Binding is complete, so the dialog closes after the notice.
                dismiss();
                break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = phoneEdit.getText() == null ? "" : phoneEdit.getText().toString().trim();
        String smsCode = smsCodeEdit.getText() == null ? "" : smsCodeEdit.getText().toString().trim();

        boolean phoneValid = phone.matches("^1[0-9][0-9]{9}$");
        // Enabled only when no countdown is running; because countdownSeconds is still 60 while a
        // code request is pending, typing during that wait can enable the button again.
        fetchSmsButton.setEnabled(phoneValid && (countdownSeconds == SMS_COUNTDOWN_SECONDS));
        fetchSmsButton.setTextColor(ContextCompat.getColor(getContext(), fetchSmsButton.isEnabled() ? R.color.common_text_color : R.color.gray_color));

        // Confirm needs a matching phone and any non-empty code.
        confirmButton.setEnabled(phoneValid && !TextUtils.isEmpty(smsCode));
        confirmButton.setBackgroundResource(confirmButton.isEnabled() ? R.drawable.bg_corner_yellow_15 : R.drawable.bg_rectangle_gray_corner_10);
        confirmButton.setTextColor(ContextCompat.getColor(getContext(),confirmButton.isEnabled() ? R.color.common_text_color : R.color.colorWhite));
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.compat_dialog_style_fullscreen);
    }

    @Override
    public void onForceBind() {
        // Without an earlier BindStatusReq response, both tags are null, both values become empty,
        // and no request is sent.
        String phone = confirmButton.getTag(R.id.phone) == null ? "" : confirmButton.getTag(R.id.phone).toString();
        String smsCode = confirmButton.getTag(R.id.sms_code) == null ? "" : confirmButton.getTag(R.id.sms_code).toString();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
            new ForceBindPhoneReq(phone, smsCode, getFailSessionObserver2(), getLoadObserver2(), this).executeTask();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key's press and release alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
