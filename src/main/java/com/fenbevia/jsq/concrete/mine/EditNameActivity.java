/*
 * Edits the user's display name. initContent fills the field with the stored name and raises the
 * keyboard. Tapping the title bar's right text validates the trimmed input and sends
 * ModifyInfoReq. Its tag 15 result returns the new name to the caller as the "name" extra and
 * closes the page.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.request.ModifyInfoReq;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle(getTitle = R.string.mine_tab_hint9, getRightText = R.string.hint_complete)
public class EditNameActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Void> {

    private EditText editText;

    /**
     * Holds the submitted name between the request and onParsed, which returns it.
     */
    private String name;

    @Override
    protected void onRightTextClick(View v) {
        // A null editor text counts as empty; input "  Amy " becomes "Amy".
        name = editText.getText() == null ? "" : editText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入名字");
            return;
        }

        UserInfoCfg cfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        // An unchanged name is refused before any request is sent.
        if(cfg.getName().equals(name)){
            showToast("用户名已存在");
            return;
        }

        ModifyInfoReq req = new ModifyInfoReq(name, this, this, this);
        req.executeTask();
    }

    @Override
    public void onClick(View v) {

        // Clearing only empties the field; nothing is saved until the right text is tapped.
        if (v.getId() == R.id.common_delete) {
            editText.setText("");
            return;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.edit_name_layout);

        findViewById(R.id.common_delete).setOnClickListener(this);

        editText = (EditText) findViewById(R.id.common_edit_text_view);

        UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUid());
        editText.setText(cfg.getName());
        // Places the caret after the last character, so typing appends to the current name.
        editText.setSelection(editText.length());
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(editText);
            }
        }, 250);

    }

    @Override
    public void onParsed(Void result, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 15:
                showToast("修改成功");
                // A caller that used startActivityForResult receives RESULT_OK together with the
                // new name.
                setResult(RESULT_OK, new Intent().putExtra("name", name));
                finish();
                break;
        }
    }
}
