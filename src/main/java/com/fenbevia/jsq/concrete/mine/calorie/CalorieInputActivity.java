/*
 * First step of the custom calorie flow: the user types a daily calorie number, which is passed to
 * CompositionSettingActivity together with the TargetSubItem list received in "bundle". When that
 * screen returns RESULT_OK, its result intent is forwarded unchanged and this screen closes. The
 * caller of this activity therefore receives the calorie and percent chosen on the next screen.
 */
package com.fenbevia.jsq.concrete.mine.calorie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.mine_tab_hint67)
public class CalorieInputActivity extends LoadingActivity
        implements View.OnClickListener {

    private final static int MAX_LENGTH = 4;

    private EditText inputEdit;

    /**
     * Copying into a new ArrayList gives putExtra a Serializable list, whatever List type the
     * caller passes; null becomes an empty list.
     */
    public static Intent createIntent(Context context, List<TargetSubItem> list) {
        Intent intent = new Intent(context, CalorieInputActivity.class);
        intent.putExtra("bundle", list == null ? new ArrayList<TargetSubItem>(0) : new ArrayList<>(list));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted. A cancel from the next screen leaves this one open for
        // another entry.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_delete:
                inputEdit.setText("");
                break;

            case R.id.next: {
                logEvent("input_calorie", "click_next");

                String calorieInput = inputEdit.getText() == null ? "" : inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(calorieInput)) {
                    showToastById(R.string.mine_tab_hint68);
                    return;
                }

                // Only digits pass, and the 4-character filter caps the value at 9999, so parseInt
                // cannot overflow. "0" passes here, but CompositionSettingActivity finishes at
                // once for a calorie of 0 or less, returning a cancel that keeps this screen open.
                if (!TextUtils.isDigitsOnly(calorieInput)) {
                    showToastById(R.string.mine_tab_hint68);
                    return;
                }

                startActivityForResult(
                        CompositionSettingActivity.createIntent(this, Integer.parseInt(calorieInput),
                                (List<TargetSubItem>) getIntent().getSerializableExtra("bundle")), 0);
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.calorie_input_layout);
        findViewById(R.id.next).setOnClickListener(this);

        inputEdit = (EditText) findViewById(R.id.common_edit_text_view);
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        // setLetterSpacing exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            inputEdit.setLetterSpacing(0.6f);
        }
    }
}
