/*
 * Lets the user pick a target weight on a two-wheel picker, with whole kilograms on one wheel and
 * a single decimal digit on the other, then passes it on to the weekly-target screen. initContent
 * reads the InfoBean passed by createIntent and uses the current weight to set integerPart and
 * decimalPart. Tapping the weight row opens showWeightPicker with a range chosen by info's target.
 * A pick stores weight, shows it and selects the next button. The next button proceeds only once
 * it is selected. It then wraps weight and info in a BasicInfoBean and forwards the login or
 * edit_and_start_plan flag when one is present.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DoublePicker;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.entrance.ready.WeeklyTargetActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@InitTitle(getTitle = R.string.tips61)
@PageCodeProvider(getPageCode = "change_basic_Information")
public class ExpertWeightActivityV2 extends LoadingActivity implements View.OnClickListener {
    /**
     * Read from the "bundle" extra in initContent; the activity finishes when it is absent.
     */
    private InfoBean info;
    public static final int MIN_WEIGHT = 30;
    public static final int MAX_WEIGHT = 300;
    /**
     * Stays 0 until a value is picked; the next button cannot proceed before then because only
     * onPicked selects it.
     */
    private float weight;
    /**
     * Text of the last chosen or current whole number and tenths digit, matched against the picker
     * lists to preset the wheels.
     */
    private String integerPart = "", decimalPart = "";
    private TextView weightText;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // The button is selected only by onPicked, so this blocks continuing without a
                // picked weight.
                if (!view.isSelected()) {
                    showToast("请选择目标体重");
                    return;
                }
                // No stored expected weight counts as the first-time flow, which is tracked as a
                // page event. Otherwise the tap is tracked as a change.
                if (TextUtils.isEmpty(new UserInfoCfg(getAppManager(), getAppManager().getUid()).getExpectWeight())) {
                    logEvent("target_weight", "click_continue");
                } else {
                    logOpCode("target_weight_change");
                }
                // String.valueOf gives the float's shortest decimal form, so a pick of 65.5
                // becomes BigDecimal 65.5 rather than the float's full binary expansion.
                BasicInfoBean bean = new BasicInfoBean(new BigDecimal(String.valueOf(weight)), info);

                // When both flags are present, only "login" is forwarded.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("login"))) {
                    startActivity(WeeklyTargetActivity.createIntent(this, bean).putExtra("login", "login"));
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("edit_and_start_plan"))) {
                    startActivity(WeeklyTargetActivity.createIntent(this, bean).putExtra("edit_and_start_plan", "edit_and_start_plan"));
                } else {
                    startActivity(WeeklyTargetActivity.createIntent(this, bean));
                }


                break;

            case R.id.weight:
                // Target 1 limits choices to below the current whole weight and target 3 to the
                // current whole weight or above; other targets get the full range. The upper bound
                // passed in is exclusive.
                switch (info.getTarget()) {
                    case 1:
                        showWeightPicker(MIN_WEIGHT, info.getBasicBean().getCurrentWeight().intValue(), true);
                        break;

                    case 3:
                        showWeightPicker(info.getBasicBean().getCurrentWeight().intValue(), MAX_WEIGHT, false);
                        break;

                    default:
                        showWeightPicker(MIN_WEIGHT, MAX_WEIGHT, false);
                        break;
                }
                break;
        }
    }

    /**
     * Wires the shared row layout used for weight: sets its label, makes the row clickable and
     * returns the right-hand text view that shows the value.
     */
    private TextView bindWeightRow() {
        View weightRow = findViewById(R.id.weight);
        weightRow.setOnClickListener(this);
        TextView name = weightRow.findViewById(R.id.common_left);
        name.setText(R.string.main_tab_hint5);
        return weightRow.findViewById(R.id.common_right);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.expert_weight_layout_v2);
        findViewById(R.id.next).setOnClickListener(this);
        weightText = bindWeightRow();
        weightText.setText("请选择");
        info = (InfoBean) getIntent().getSerializableExtra("bundle");
        if (info == null) {
            finish();
            return;
        }
        // split the current weight into its integer part and first decimal digit
        try {
            // Example: a current weight of 70.46 rounds to 70.5, giving integerPart "70" and
            // decimalPart "5" (705 % 10). Any runtime error here, such as a missing current
            // weight, falls back to 50.0.
            BigDecimal bigDecimal = info.getBasicBean().getCurrentWeight().setScale(1, BigDecimal.ROUND_HALF_UP);
            integerPart = String.valueOf(bigDecimal.intValue());
            decimalPart = String.valueOf(bigDecimal.movePointRight(1).intValue() % 10);
        } catch (RuntimeException e) {
            integerPart = String.valueOf(50);
            decimalPart = String.valueOf(0);
        }


    }

    private void showWeightPicker(final int min, int max, boolean isMin) {
        List<String> integers = new ArrayList<>();
        // max is exclusive: 30 to 300 yields 30 through 299.
        for (int i = min; i < max; i++) {
            integers.add(String.valueOf(i));
        }

        List<String> decimals = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            decimals.add(String.valueOf(i));
        }

        DoublePicker picker = new DoublePicker(this, integers, decimals);
        picker.setFirstLabel("", " . ");
        picker.setSecondLabel("", "千克");
        // If the stored whole weight is outside the range, the wheel starts at the end nearest it:
        // the last entry for the below-current range, otherwise the first. For example, with
        // current 70.4 and target 1 the list is 30 to 69, "70" is missing, and the wheel starts at
        // 69.
        int first = integers.indexOf(integerPart);
        if (first < 0) {
            if (isMin) {
                first = integers.size() - 1;
            } else {
                first = 0;
            }
        }

        int second = decimals.indexOf(decimalPart);
        if (second < 0) {
            second = 0;
        }
        picker.setSelectedIndex(first, second);
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int first, int second) {
                // first is an index, so the value is min plus it; with min 30, index 35 and second
                // 5 the weight is 65.5. Keeping the parts lets a reopened picker start at this
                // choice.
                integerPart = String.valueOf(min + first);
                decimalPart = String.valueOf(second);
                weight = Float.valueOf(ExpertWeightActivityV2.this.joinWithDot(String.valueOf(first + min), String.valueOf(second)));
                weightText.setText(String.valueOf(weight));
                findViewById(R.id.next).setSelected(true);
            }

        });
        picker.show();
    }

    private String joinWithDot(String s1, String s2) {
        return String.format(Locale.CHINA, "%s.%s", s1, s2);
    }

    /**
     * Packs info under the "bundle" key that initContent reads.
     */
    public static Intent createIntent(Context context, InfoBean info) {
        Intent intent = new Intent(context, ExpertWeightActivityV2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", info);
        intent.putExtras(bundle);
        return intent;
    }
}
