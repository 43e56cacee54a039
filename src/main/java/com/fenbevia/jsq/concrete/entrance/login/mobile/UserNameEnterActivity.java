/*
 * Asks a user for a name after code verification and registers it. The submit button follows
 * whether the name field is empty, and tapping it sends RegReq with the typed name. For request id
 * 12, onParsed stores the phone number under the returned uuid. It then routes to VipMainActivity
 * when basic info is complete, or to BasicInfoActivity otherwise. It also uploads behaviour logs
 * and, for two channel metadata values, reports a register event through AdvertisingActivereq.
 * Request code 1021 in onActivityResult repeats the routing from stored user info.
 */
package com.fenbevia.jsq.concrete.entrance.login.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.behaviour.BehaviourManager;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.AdvertisingActivereq;
import com.fenbevia.jsq.concrete.base.request.RegReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.MetaUtil;

@InitTitle(getTitle = R.string.enter_user_name, showBottomLine = false)
public class UserNameEnterActivity extends LoadingActivity implements View.OnClickListener, TextWatcher, OnParseObserver2<Object> {


    private EditText nameEdit;
    private TextView submitButton;
    /**
     * Phone number from the "phone" extra. When it is null, an empty string is stored instead.
     */
    private String phone;

    /**
     * Use this method to start the screen, so the "phone" extra key matches what initContent
     * reads.
     */
    public static Intent createUserNameIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(context, UserNameEnterActivity.class);
        intent.putExtra("phone", phoneNumber);
        return intent;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // The name is sent as typed, without trimming. The result comes back to onParsed.
            new RegReq(nameEdit.getText().toString(), this, this, this).executeTask();
        }
    }


    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.user_name_enter_layout);
        phone = getIntent().getStringExtra("phone");
        submitButton = (TextView) findViewById(R.id.submit);
        nameEdit = (EditText) findViewById(R.id.common_edit_text_view);
        nameEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        // Opens the keyboard on the name field 250 ms after initContent.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(nameEdit);
            }
        }, 250);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text enables submit, including text made only of spaces.
        if (TextUtils.isEmpty(s.toString())) {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.color.gray_color6);
        } else {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.color.black_3A3D4E);
        }
    }

    @Override
    public void onParsed(Object object, int request, MultiLoader<?> loader) {
        if (request == 12) {
            Login loginData = (Login) object;
            // The stored user info is keyed by the uuid from the response.
            UserInfoCfg userInfoCfg = new UserInfoCfg(this, loginData.getUuid());
            userInfoCfg.setPhone((null != phone) ? phone : "");
            Intent intent = new Intent(UserNameEnterActivity.this, loginData.isBasicInfoStatus() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("login", "login");
            if (loginData.isBasicInfoStatus()) {
                // With complete basic info, the main screen starts a fresh task that clears every
                // activity, and this one is also finished. Otherwise this screen stays beneath
                // BasicInfoActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            if (loginData.isBasicInfoStatus()) {
                UserNameEnterActivity.this.finish();
            }
            BehaviourManager.getInstance().uploadLogs(50000);
            // The channel value is read twice. An exact match selects one advertising channel and
            // a substring match selects the other, so a single value can trigger both requests.
            if (MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL").equals("adsina")) {
                new AdvertisingActivereq(AdvertisingActivereq.EvenType.EVEN_REGISTER.getValue(),
                        AdvertisingActivereq.Channel.CHANNEL_SINA.getValue(), this).executeTask();
            }
            if (MetaUtil.getMetaString(AppManager.getInstance(), "UMENG_CHANNEL").contains("adjuliang")) {
                new AdvertisingActivereq(AdvertisingActivereq.EvenType.EVEN_REGISTER.getValue(),
                        AdvertisingActivereq.Channel.CHANNEL_OCEAN_ENGINE.getValue(), this).executeTask();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1021 reads the user info stored for the current token and routes the same way as
        // onParsed.
        if (requestCode == 1021) {
            // Keyed by the current user token here, whereas onParsed keys the info by the response
            // uuid.
            UserInfoCfg userInfoCfg = new UserInfoCfg(this, getAppManager().getUserToken());
            Intent intent = new Intent(UserNameEnterActivity.this, userInfoCfg.isBasicInfoComplete() ? VipMainActivity.class : BasicInfoActivity.class).putExtra("login", "login");
            if (userInfoCfg.isBasicInfoComplete()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            startActivity(intent);
            if (userInfoCfg.isBasicInfoComplete()) {
                UserNameEnterActivity.this.finish();
            }
        }
    }
}
