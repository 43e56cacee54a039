/*
 * Shows an advised daily calorie figure for the BasicInfoBean passed in the intent, lets the user
 * pick one of three levels, and lists the protein, fat and carbohydrate advice for that level. The
 * caloriesView tags hold the screen's shared state: R.id.common_data holds the fetched
 * TotalCalorieReference and R.id.common_level holds the level key "LOW", "MIDDLE" or "HIGH".
 * onResume requests the reference while no data tag is set, and onParsed stores it and clicks the
 * middle tab, which fills the list. The record button copies the chosen level's reference into
 * basicInfo and sends it with BasicInfoReq. Request code 17 then opens VipMainActivity in a
 * cleared task.
 */
package com.fenbevia.jsq.concrete.mine.calorie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.CompositionAdapter;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.CalorieReference;
import com.fenbevia.jsq.concrete.base.bean.Composition;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq;
import com.fenbevia.jsq.concrete.base.request.CalorieReferenceReq;
import com.fenbevia.jsq.concrete.base.request.TotalCalorieReference;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@InitTitle(getTitle = R.string.evaluate_hint_2)
public class PickCalorieLevelActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Read from the "basic_info" extra in initContent, which finishes the screen when it is
     * missing; the record click writes the calorie and reference into it before it is sent.
     */
    private BasicInfoBean basicInfo;
    private TextView caloriesView;
    private TextView unitView;

    private TextView leftTab;
    private TextView middleTab;
    private TextView rightTab;

    private CompositionAdapter adapter;

    /**
     * The extra key must match the one read in initContent.
     */
    public static Intent newIntent(Context context, BasicInfoBean basicInfo) {
        return new Intent(context, PickCalorieLevelActivity.class).putExtra("basic_info", basicInfo);
    }

    /**
     * The tab whose view id equals id gets the common text colour and the dark oval, and the other
     * two get gray and the normal oval, so passing any other id clears all three.
     */
    private void updateTabColors(int id) {
        leftTab.setTextColor(ContextCompat.getColor(this, id == leftTab.getId() ? R.color.common_text_color : R.color.gray_color));
        middleTab.setTextColor(ContextCompat.getColor(this, id == middleTab.getId() ? R.color.common_text_color : R.color.gray_color));
        rightTab.setTextColor(ContextCompat.getColor(this, id == rightTab.getId() ? R.color.common_text_color : R.color.gray_color));

        leftTab.setBackgroundResource(id == leftTab.getId() ? R.drawable.oval_shape_yellow_dark : R.drawable.oval_shape_yellow_normal);
        middleTab.setBackgroundResource(id == middleTab.getId() ? R.drawable.oval_shape_yellow_dark : R.drawable.oval_shape_yellow_normal);
        rightTab.setBackgroundResource(id == rightTab.getId() ? R.drawable.oval_shape_yellow_dark : R.drawable.oval_shape_yellow_normal);
    }


    /**
     * Shows only the triangle under the tab whose id matches; the lookups run on every call
     * because the triangles are not kept in fields.
     */
    private void updateTabIndicators(int id) {
        findViewById(R.id.triangle_left).setVisibility(id == leftTab.getId() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.triangle_middle).setVisibility(id == middleTab.getId() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.triangle_right).setVisibility(id == rightTab.getId() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // This is null until onParsed has stored the reference, so both branches below check it
        // before use.
        TotalCalorieReference totalCalorieReference = (TotalCalorieReference) caloriesView.getTag(R.id.common_data);

        switch (v.getId()) {
            case R.id.common_left:
            case R.id.common_middle:
            case R.id.common_right:
                updateTabColors(v.getId());
                updateTabIndicators(v.getId());

                // The level key is stored even when no data has arrived yet; for example, the
                // middle tab stores "MIDDLE", which is then used as the lookup key below.
                caloriesView.setTag(R.id.common_level, v.getId() == leftTab.getId() ? "LOW" : v.getId() == middleTab.getId() ? "MIDDLE" : "HIGH");


                if (totalCalorieReference == null) {
                    return;
                }

                // With no entry for the level, the method returns and the adapter keeps its
                // previous rows.
                CalorieReference calorieReference = totalCalorieReference.getCalorieReferences().get(caloriesView.getTag(R.id.common_level));
                if (calorieReference == null) {
                    return;
                }

                // Three rows in fixed order, each with the advised percentage and the advised
                // amount for one nutrient.
                List<Composition> compositions = new ArrayList<>(3);
                compositions.add(new Composition("蛋白质", calorieReference.getProteinAdvicePct(), calorieReference.getProteinAdvice()));
                compositions.add(new Composition("脂肪", calorieReference.getFatAdvicePct(), calorieReference.getFatAdvice()));
                compositions.add(new Composition("碳水化合物", calorieReference.getCarbAdvicePct(), calorieReference.getCarbAdvice()));
                adapter.setItems(compositions);

                break;
            // Only logs an event; no screen is opened here.
            case R.id.common_customize:
                logEvent("recommend_calorie", "click_custom");

                break;
            case R.id.common_record:
                logEvent("recommend_calorie", "click_start");

                // Sending needs both the fetched data and a chosen level, and it returns quietly
                // when either is missing.
                if (totalCalorieReference == null) {
                    return;
                }

                String level = (String) caloriesView.getTag(R.id.common_level);
                if (level == null) {
                    return;
                }

                // The total calorie advice is written before the level lookup, so an early return
                // below leaves basicInfo with the new calorie but its old reference.
                basicInfo.setCalorie(totalCalorieReference.getCaloriesAdvice());

                CalorieReference calorieReference1 = totalCalorieReference.getCalorieReferences().get(level);
                if (calorieReference1 == null) {
                    return;
                }
                basicInfo.setReference(calorieReference1);


                // The result of this request comes back through onParsed.
                new BasicInfoReq(basicInfo, this, this, this).executeTask();


                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The data tag keeps its value across pause and resume, so the reference is fetched only
        // until one has been parsed.
        if (caloriesView.getTag(R.id.common_data) == null) {
            new CalorieReferenceReq(basicInfo, this, this, this).executeTask();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // finish and return happen before setContentView, so no view fields are set when the extra
        // is missing.
        basicInfo = (BasicInfoBean) getIntent().getSerializableExtra("basic_info");
        if (basicInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.pick_calorie_level_layout);

        findViewById(R.id.common_customize).setOnClickListener(this);
        findViewById(R.id.common_record).setOnClickListener(this);

        caloriesView = (TextView) findViewById(R.id.common_calories);
        unitView = (TextView) findViewById(R.id.common_unit);

        leftTab = (TextView) findViewById(R.id.common_left);
        middleTab = (TextView) findViewById(R.id.common_middle);
        rightTab = (TextView) findViewById(R.id.common_right);

        leftTab.setOnClickListener(this);
        middleTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created here and refilled by each tab click.
        recyclerView.setAdapter(adapter = new CompositionAdapter());
    }

    @Override
    public void onParsed(Object o, int requestCode, MultiLoader<?> loader) {
        // Results are told apart only by request code.
        switch (requestCode) {
            case 1884: // calorie reference result
                TotalCalorieReference calorieReference = (TotalCalorieReference) o;

                // The reference must be stored in the tag before the click below, because onClick
                // reads it from there.
                caloriesView.setTag(R.id.common_data, calorieReference);
                caloriesView.setText(String.valueOf(calorieReference.getCaloriesAdvice()));
                unitView.setText(calorieReference.getUnit() == null ? "" : calorieReference.getUnit());


                // The simulated click selects "MIDDLE" as the default level and fills the
                // composition list through onClick.
                middleTab.performClick();

                break;
            case 17:
                Intent intent = new Intent(this, VipMainActivity.class);

                // NEW_TASK with CLEAR_TASK makes VipMainActivity the only screen in the task, so
                // back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                break;
        }
    }
}
