/*
 * Deprecated final step that shows the recommended calories and the protein, fat and carbohydrate
 * amounts for a chosen split. On start it sends CustomCalorieRefReq with the calorie from the
 * passed BasicInfoBean and the CompositionPercent. The type 1885 response fills the texts and the
 * list and is stored in basicInfo. The record button then sends basicInfo through BasicInfoReq,
 * and the type 17 response opens VipMainActivity in a cleared task.
 */
package com.fenbevia.jsq.concrete.mine.calorie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.CompositionAdapter;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.Composition;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.CustomCalorieRef;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq;
import com.fenbevia.jsq.concrete.base.request.CustomCalorieRefReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.mine_tab_hint69)
@Deprecated
public class FinishSettingCalorieActivity extends LoadingActivity
        implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Both extras are required; initContent closes the screen if either one is missing.
     */
    public static Intent createIntent(Context context, CompositionPercent percent, BasicInfoBean basicInfo) {
        Intent intent = new Intent(context, FinishSettingCalorieActivity.class);
        intent.putExtra("basic_info", basicInfo);
        intent.putExtra("percent", percent);
        return intent;
    }

    /**
     * Also updated by the 1885 response, so the record request sends whatever reference basicInfo
     * holds at click time. If record is pressed before that response arrives, no reference has
     * been set.
     */
    private BasicInfoBean basicInfo;

    private TextView unitText;
    private TextView caloriesText;
    private CompositionAdapter adapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        basicInfo = (BasicInfoBean) getIntent().getSerializableExtra("basic_info");
        CompositionPercent percent = (CompositionPercent) getIntent().getSerializableExtra("percent");

        if (basicInfo == null || percent == null) {
            finish();
            return;
        }

        setContentView(R.layout.finish_setting_calorie_level_layout);

        findViewById(R.id.common_cancel_id).setOnClickListener(this);
        findViewById(R.id.common_record).setOnClickListener(this);

        caloriesText = (TextView) findViewById(R.id.common_calories);
        unitText = (TextView) findViewById(R.id.common_unit);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new CompositionAdapter());

        // The response comes back in onParsed as type 1885.
        new CustomCalorieRefReq(basicInfo.getCalorie(), percent, this, this, this).executeTask();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cancel_id:
                logEvent("recommend_calorie_custom", "click_reset");
                // Reset only goes back to the previous screen, leaving basicInfo unsent.
                onBackPressed();
                break;

            case R.id.common_record:
                logEvent("recommend_calorie_custom", "click_start");
                new BasicInfoReq(basicInfo, this, this, this).executeTask();
                break;
        }
    }

    @Override
    public void onParsed(Object result, int requestType, MultiLoader<?> loader) {
        switch (requestType) {
            case 17: {
                Intent intent = new Intent(this, VipMainActivity.class);
                // NEW_TASK with CLEAR_TASK clears the whole existing task, so back from
                // VipMainActivity cannot return to this flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            }

            case 1885: {
                CustomCalorieRef ref = (CustomCalorieRef) result;
                // Kept in basicInfo so that the BasicInfoReq sent by the record button carries the
                // reference.
                basicInfo.setReference(ref);
                caloriesText.setText(String.valueOf(ref.getCaloriesAdvice()));
                unitText.setText(ref.getUnit() == null ? "" : ref.getUnit());

                // The rows are fixed in protein, fat, carbohydrate order, each with the advised
                // percent and amount from the reference.
                List<Composition> list = new ArrayList<>(3);
                list.add(new Composition("蛋白质", ref.getProteinAdvicePct(), ref.getProteinAdvice()));
                list.add(new Composition("脂肪", ref.getFatAdvicePct(), ref.getFatAdvice()));
                list.add(new Composition("碳水化合物", ref.getCarbAdvicePct(), ref.getCarbAdvice()));
                adapter.setItems(list);
            }
        }
    }
}
