/*
 * Lets the user enter optional extra nutrient amounts and hands them back to the caller as a list
 * of Nutrient. initContent builds one row per entry in NUTRIENT_NAMES, styles three entries as
 * section headers, and gives the rest a unit and a decimal input. restoreNutrients then refills
 * any values passed in under the "data" extra. Every way out, whether the right text, the back
 * button or system back, goes through returnResult, which collects the filled rows and finishes
 * with RESULT_OK.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.widget.DecimalInputTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

@InitTitle(getTitle = R.string.mine_tab_hint111, getRightText = R.string.hint_complete)
public class MoreNutrientActivity extends LoadingActivity {

    /**
     * Row order here must match the layout's child order, because restoreNutrients looks rows up
     * by index; the section headers sit at indices 0, 7 and 23, and the unit choice in initContent
     * depends on these positions.
     */
    private static final ArrayList<String> NUTRIENT_NAMES = new ArrayList<>(
            Arrays.asList(
                    "更多营养素（选填）",
                    "饱和脂肪",
                    "反式脂肪",
                    "单不饱和脂肪",
                    "多不饱和脂肪",
                    "胆固醇",
                    "酒精度",
                    "维生素（选填）",
                    "维生素A",
                    "维生素C",
                    "维生素D",
                    "维生素E",
                    "维生素K",
                    "胡萝卜素",
                    "维生素B1",
                    "维生素B2",
                    "维生素B6",
                    "维生素B12",
                    "烟酸",
                    "叶酸",
                    "泛酸",
                    "生物素",
                    "胆碱",
                    "矿物质（选填）",
                    "镁",
                    "钙",
                    "铁",
                    "锌",
                    "铜",
                    "锰",
                    "磷",
                    "钾",
                    "硒")
    );
    private LinearLayout nutrientListLayout;

    /**
     * 收集数据
     */
    private ArrayList<Nutrient> collectNutrients() {
        ArrayList<Nutrient> result = new ArrayList<>();
        // Header rows are built from the same row layout, but their inputs are hidden and stay
        // empty, so the blank check keeps them out of the result.
        for (int i = 0; i < nutrientListLayout.getChildCount(); i++) {
            View rowView = nutrientListLayout.getChildAt(i);
            if (rowView != null) {
                EditText numEditText = (EditText) rowView.findViewById(R.id.common_right);
                // Blank or whitespace-only values are skipped, so only filled nutrients are
                // returned, with their name and unit read back from the row's labels.
                if (!TextUtils.isEmpty(numEditText.getText().toString().trim())) {
                    Nutrient nutrient = new Nutrient(((TextView) rowView.findViewById(R.id.common_left)).getText().toString(),
                            new BigDecimal(numEditText.getText().toString().trim()).doubleValue(),
                            ((TextView) rowView.findViewById(R.id.common_unit)).getText().toString());
                    result.add(nutrient);
                }
            }
        }
        return result;
    }

    /**
     * 恢复数据
     */
    private void restoreNutrients() {
        ArrayList<Nutrient> nutrients = getIntent().getParcelableArrayListExtra("data");
        if (nutrients != null) {
            for (Nutrient item : nutrients) {
                // Names with no matching entry are ignored; a match writes into the child at the
                // same index, which is only correct while rows are added in list order.
                for (int i = 0; i < NUTRIENT_NAMES.size(); i++) {
                    if (item.getName().equals(NUTRIENT_NAMES.get(i))) {
                        EditText numEditText = (EditText) nutrientListLayout.getChildAt(i).findViewById(R.id.common_right);
                        numEditText.setText(String.valueOf(item.getNum()));
                    }
                }
            }
        }
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The result uses the same "data" key the screen reads its input from, so a caller can
        // pass the list back in to edit it again.
        intent.putParcelableArrayListExtra("data", collectNutrients());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.more_nutrient_activity_layout);
        nutrientListLayout = (LinearLayout) findViewById(R.id.ll_list);

        for (int i = 0; i < NUTRIENT_NAMES.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.pack_sub_item_layout, null);
            TextView leftView = (TextView) item.findViewById(R.id.common_left);
            final EditText rightView = (EditText) item.findViewById(R.id.common_right);
            TextView unitTextView = (TextView) item.findViewById(R.id.common_unit);
            // These three indices are the section headers: they get no input or unit, a gray
            // background and a bold label.
            if (i == 0 || i == 7 || i == 23) {
                rightView.setVisibility(View.INVISIBLE);
                unitTextView.setVisibility(View.INVISIBLE);
                item.setBackgroundColor(getResources().getColor(R.color.gray_color17));
                leftView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                rightView.setVisibility(View.VISIBLE);
                unitTextView.setVisibility(View.VISIBLE);
                // Units follow position: indices 1 to 4 get grams, 6 gets volume, the listed
                // micronutrients get micrograms, and everything else, for example index 5, gets
                // milligrams.
                if (i < 5) {
                    unitTextView.setText(getResources().getString(R.string.common_gram));
                } else if (i == 6) {
                    unitTextView.setText(getResources().getString(R.string.common_volume));
                } else if (i == 8 || i == 12 || i == 13 || i == 19 || i == 21 || i == 32) { // 维生素A || 维生素K || 胡萝卜素 || 叶酸 || 生物素 || 硒
                    unitTextView.setText(getResources().getString(R.string.common_micro_gram));
                } else {
                    unitTextView.setText(getResources().getString(R.string.common_mg));
                }
                rightView.setHint(getResources().getString(R.string.login_ready_hint39));
                rightView.addTextChangedListener(new DecimalInputTextWatcher(rightView, 3, 2));
                // Restricts the keyboard to digits and a decimal point, while the watcher added
                // above further limits what can be typed.
                rightView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            leftView.setText(NUTRIENT_NAMES.get(i));
            nutrientListLayout.addView(item);
        }
        // Runs after the loop because it needs every row to exist.
        restoreNutrients();
    }

    @Override
    protected void onRightTextClick(View v) {
        returnResult();
    }

    @Override
    protected void onBackClick(View v) {
        returnResult();
    }

    @Override
    public void onBackPressed() {
        // System back also returns the entered values with RESULT_OK instead of cancelling.
        returnResult();
    }
}
