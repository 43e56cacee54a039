/*
 * Hosts a PlanDetailFragment built from the launching intent's extras, with the title taken from
 * the "name" extra. getStartIntent writes the keys that initContent reads back, so both must use
 * the same names. The fragment is only added on a fresh start, not when the activity is recreated
 * from saved state.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.main.dietary.plantab.PlanDetailFragment;

import org.threeten.bp.LocalDate;

@InitTitle
public class PlanDetailActivity extends ShareActivity {
    /**
     * The start date is stored as a Serializable extra and cast back to LocalDate in initContent.
     */
    public static Intent getStartIntent(Context context, String name, String id, String systemPlanId, LocalDate start, int planPage, int progress, int max, String history, int ifTime) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("system_plan_id", systemPlanId);
        intent.putExtra("start", start);
        intent.putExtra("plan_page", planPage);
        intent.putExtra("progress", progress);
        intent.putExtra("max", max);
        intent.putExtra("history", history);
        intent.putExtra("ifTime", ifTime);
        return intent;
    }

    // 注意:私享计划名要从上一个页面传递过来
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the title view set up by the base class exists when the
        // text is applied.
        setTitleText(getIntent().getStringExtra("name"));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.private_plan_detail_layout_v2);
        PlanDetailFragment mPlanDetailFragment = PlanDetailFragment.newInstance(getIntent().getStringExtra("name"),
                getIntent().getStringExtra("id"), getIntent().getStringExtra("system_plan_id"), (LocalDate) getIntent().getSerializableExtra("start"), getIntent().getIntExtra("plan_page", 0)
                , getIntent().getIntExtra("progress", 0), getIntent().getIntExtra("max", 0), getIntent().getStringExtra("history"), getIntent().getIntExtra("ifTime", 0)
                , false, "");
        // On recreation the fragment manager restores the earlier fragment, so the newly built one
        // is dropped rather than added a second time into fl_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mPlanDetailFragment).commit();
        }
    }
}
