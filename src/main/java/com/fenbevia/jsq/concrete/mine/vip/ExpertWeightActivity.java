/*
 * Lets the user choose a target weight on a calibration ruler, using the InfoBean passed under the
 * "bundle" extra. The ruler's range depends on the target: 1 allows 30 up to the current weight, 3
 * allows the current weight up to 300, and any other value allows 30 to 300. Each ruler change
 * updates the ruler's text and selectedWeight, and next wraps that weight with the info in a
 * BasicInfoBean and opens WeeklyTargetActivity, passing the "edit_and_start_plan" extra along.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.entrance.ready.WeeklyTargetActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.widget.calibration_view.CalibrationRecyclerView;

import java.math.BigDecimal;
import java.util.Locale;

@InitTitle(getTitle = R.string.tips61)
@PageCodeProvider(getPageCode = "change_basic_Information")
public class ExpertWeightActivity extends LoadingActivity implements View.OnClickListener, CalibrationRecyclerView.OnGetMinValueListener {
    public static final int MIN_WEIGHT_KG = 30;
    public static final int MAX_WEIGHT_KG = 300;

    private InfoBean info;
    private CalibrationRecyclerView weightRuler;
    /**
     * Set only by onValueChanged, and 0 until the ruler reports a value.
     */
    private int selectedWeight;

    /**
     * Stored under "bundle" so initContent can read it back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, InfoBean infoBean) {
        Intent intent = new Intent(context, ExpertWeightActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle", infoBean);

        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Whether an expected weight is already stored picks the analytics call:
                // first-time continue when empty, change op code otherwise.
                String expectWeight = new UserInfoCfg(getAppManager(), getAppManager().getUid()).getExpectWeight();
                if (TextUtils.isEmpty(expectWeight)) {
                    logEvent("target_weight", "click_continue");
                } else {
                    logOpCode("target_weight_change");
                }

                BasicInfoBean basicInfoBean = new BasicInfoBean(new BigDecimal(selectedWeight), info);
                // The flag is passed on with its fixed value only when present.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("edit_and_start_plan"))) {
                    startActivity(WeeklyTargetActivity.createIntent(this, basicInfoBean).putExtra("edit_and_start_plan", "edit_and_start_plan"));
                } else {
                    startActivity(WeeklyTargetActivity.createIntent(this, basicInfoBean));
                }

                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.expert_weight_layout);
        findViewById(R.id.next).setOnClickListener(this);

        weightRuler = (CalibrationRecyclerView) findViewById(R.id.calibration_view);
        // The listener is attached before the info check, so it is set even on the path that
        // finishes.
        weightRuler.setOnGetMinValueListener(this);

        info = (InfoBean) getIntent().getSerializableExtra("bundle");
        if (info == null) {
            finish();
            return;
        }

        // For example, a current weight of 72.6 truncates to 72, so weight loss allows 30..72 and
        // weight gain allows 72..300.
        switch (info.getTarget()) {
            case 1: // 减重
                weightRuler.setValueRange(MIN_WEIGHT_KG, info.getBasicBean().getCurrentWeight().intValue());
                break;
            default:
                weightRuler.setValueRange(MIN_WEIGHT_KG, MAX_WEIGHT_KG);
                break;
            case 3: // 增重
                weightRuler.setValueRange(info.getBasicBean().getCurrentWeight().intValue(), MAX_WEIGHT_KG);
                break;
        }

        // The start position is one below the truncated current weight, 71 for 72.6.
        weightRuler.setBeginCalibration(info.getBasicBean().getCurrentWeight().intValue() - 1);
    }

    @Override
    public void onValueChanged(RecyclerView recyclerView, int value) {
        weightRuler.getTvShow().setText(String.format(Locale.CHINA, "%d 千克", value));
        selectedWeight = value;
    }


}
