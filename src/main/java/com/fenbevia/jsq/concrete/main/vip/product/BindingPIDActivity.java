/*
 * Lets the user enter or change a pid and submit it with PidBindReq. The submit button starts
 * dimmed and unclickable, and afterTextChanged enables it only while the trimmed text is
 * non-empty. A "pId" extra pre-fills the field and switches the button label to the edit wording.
 * On submit the trimmed text must match an mm_ pattern before the request is sent. When the
 * request's parse callback arrives, a success toast is shown and the screen leaves through
 * onBackPressed, which sets RESULT_OK.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.PidBindReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.regex.Pattern;

/**
 * Class note:绑定,修改Pid
 */
@InitTitle(getTitle = R.string.product_recom_4)
public class BindingPIDActivity extends LoadingActivity implements View.OnClickListener,TextWatcher, OnParseObserver2<Object> {

    private TextView nextButton;
    private EditText pidEditText;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.binding_activity_layout);
        findViewById(R.id.tv_taobao).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.common_next);
        nextButton.setOnClickListener(this);
        // The button starts disabled because the field starts empty.
        nextButton.setAlpha(0.3f);
        nextButton.setClickable(false);
        pidEditText = (EditText) findViewById(R.id.common_edit_text_view);
        // The listener is attached before the pre-fill below, so setText runs afterTextChanged and
        // enables the button for a non-empty pid.
        pidEditText.addTextChangedListener(this);

        // A missing or empty extra means nothing is bound yet, so the bind label is used;
        // MyProductWindowActivity passes "" when it has no stored pid.
        if (! TextUtils.isEmpty(getIntent().getStringExtra("pId"))) {
            pidEditText.setText(getIntent().getStringExtra("pId"));
            nextButton.setText("修改");
        } else {
            nextButton.setText("绑定");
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
        // Trimming makes whitespace-only input, such as "   ", count as empty, so the button stays
        // disabled.
        if (TextUtils.isEmpty(s.toString().trim())) {
            nextButton.setAlpha(0.3f);
            nextButton.setClickable(false);
        } else {
            nextButton.setAlpha(1f);
            nextButton.setClickable(true);
        }

    }

    @Override
    protected void onBackClick(View v) {
         setResult(RESULT_OK);
         super.onBackClick(v);
    }

    @Override
    public void onBackPressed() {
       setResult(RESULT_OK);
       super.onBackPressed();
   }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_taobao:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://pub.alimama.com/"));
                // If no installed app can handle the view intent, the tap does nothing instead of
                // failing when the activity is started.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent,"请选择浏览器"));
                }
                break;
            case R.id.common_next:
                // The trimmed text is both checked and sent, so surrounding spaces never reach the
                // request. For example, "mm_12_345_678" passes, while "mm_12_345" or "mm_a_1_2"
                // fails and shows the format toast.
                if (Pattern.compile("^mm_[0-9]+_[0-9]+_[0-9]+$").matcher(pidEditText.getText().toString().trim()).matches()){
                    new PidBindReq(pidEditText.getText().toString().trim(),this).executeTask();
                }else{
                    Toast.makeText(this,"pid格式不正确",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> multiLoader) {
        // Only the bind request's code closes the screen.
        if (flag == PidBindReq.requestCode) {
            Toast.makeText(this,"绑定成功",Toast.LENGTH_SHORT).show();
            // Leaving through onBackPressed sets RESULT_OK, which makes MyProductWindowActivity
            // run its bind check again.
            onBackPressed();
        }
    }
}
