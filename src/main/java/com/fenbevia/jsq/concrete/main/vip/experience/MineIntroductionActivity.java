/*
 * Edits the user's introduction text. initContent fills the field from the "name" extra and wires
 * up the live character counter. The title bar's right-hand text sends the text through
 * IntroductionReq, and onParsed hands the trimmed text back as the result and closes the screen.
 * Both the counter and the submit check measure the trimmed text against a 100-character limit.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.IntroductionReq;
import com.fenbevia.jsq.concrete.mine.MineIndexActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle(getTitle = R.string.mine_tab_hint101,getRightText = R.string.hint_complete)
public class MineIntroductionActivity extends LoadingActivity
        implements TextWatcher,OnParseObserver2<Void>{
    private EditText contentEdit;
    private TextView countText;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count uses the trimmed text, so "  ab " shows 2/100. Once the trimmed length passes
        // 100, the counter keeps its last value rather than showing something like 101/100.
        String sign = s.toString().trim();
        int signNum = sign.length();
        if(signNum<=100){
            countText.setText(signNum+"/100");
        }
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        // Blank input, or input over 100 trimmed characters, shows a toast and sends nothing. Only
        // text of 1 to 100 characters reaches IntroductionReq, with this activity as its observer.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())){
            showToast("简介不能为空");
        }else if (contentEdit.getText().toString().trim().length()>100){
            showToast("简介不能超过100个字");
        }else {
            new IntroductionReq(contentEdit.getText().toString().trim(),this).executeTask();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.mine_introduction_layout);
        contentEdit = findViewById(R.id.edit_content);
        countText = findViewById(R.id.tv_num);
        // The setText call below runs after the listener is attached, so afterTextChanged replaces
        // this 0/100 with the prefilled length.
        countText.setText("0/100");
        contentEdit.addTextChangedListener(this);
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(contentEdit);
            }
        }, 500);
        Intent intent = getIntent();
        contentEdit.setText(intent.getStringExtra("name"));
        // Puts the cursor after the prefilled text.
        contentEdit.setSelection(contentEdit.length());

    }

    @Override
    public void onParsed(Void value, int code, MultiLoader<?> loader) {
        showToast("简介更新成功");
        Intent intent = new Intent(MineIntroductionActivity.this,MineIndexActivity.class);
        // The trimmed text goes back under "name", the same key initContent reads its starting
        // text from.
        intent.putExtra("name",contentEdit.getText().toString().trim());
        setResult(RESULT_OK,intent);
        finish();

    }
}
