/*
 * Lists every nutrient progress row for one day. The day comes from the "date" extra that
 * createIntent writes, falling back to today. initContent builds the vertical list and its adapter
 * before starting the request. The activity itself receives the parsed result in onParsed, which
 * sizes the labels and fills the adapter.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.NutritionProgressAdapter;
import com.fenbevia.jsq.concrete.base.bean.BaseProgress;
import com.fenbevia.jsq.concrete.base.bean.StatDailyNutriData;
import com.fenbevia.jsq.concrete.base.request.StatDailyNutriDataReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.threeten.bp.LocalDate;

@InitTitle(getTitle = R.string.analyze_hint8)
public class NutritionOverViewActivity extends LoadingActivity implements OnParseObserver2<Object> {
    protected NutritionProgressAdapter progressAdapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // putExtra stores the LocalDate as a Serializable, so it must be read back with
        // getSerializableExtra under the same key.
        LocalDate localDate = (LocalDate) getIntent().getSerializableExtra("date");
        if (localDate == null) {
            localDate = LocalDate.now();
        }
        setContentView(R.layout.nutrition_over_view_layout);
        View headerView = getLayoutInflater().inflate(R.layout.pie_title_item_layout, null);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before loadData, because onParsed writes into it once the request
        // completes.
        progressAdapter = new NutritionProgressAdapter(headerView, this);
        recyclerView.setAdapter(progressAdapter);
        loadData(localDate);
    }
    public static Intent createIntent(Context context, LocalDate localDate) {
        Intent intent = new Intent(context, NutritionOverViewActivity.class);
        intent.putExtra("date", localDate);
        return intent;
    }

    @Override
    public void onParsed(Object parsed, int mId, MultiLoader<?> loader) {
        // Results that arrive while the activity is finishing are ignored, so no rows are pushed
        // into a closing screen.
        if (isFinishing()) {
            return;
        }
        if (mId == 655) {
            StatDailyNutriData statDailyNutriData = (StatDailyNutriData) parsed;
            int labelLen = 0;
            for (BaseProgress progress : statDailyNutriData.getProgresses()) {
                if (labelLen < progress.getName().length()) {
                    labelLen = progress.getName().length();
                }
            }
            progressAdapter.setLabelWidth(labelLen);
            // Unlike the daily page's nine-row cut, the full list is shown here.
            progressAdapter.setItems(statDailyNutriData.getProgresses());
        }
    }

    protected void loadData(LocalDate localDate) {
        // Passes the activity for both observer arguments; its onParsed handles the result.
        new StatDailyNutriDataReq(localDate, this, this).executeTask();
    }
}
