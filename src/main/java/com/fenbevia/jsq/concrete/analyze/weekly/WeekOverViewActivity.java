/*
 * Full nutrition overview for one week. It reuses NutritionOverViewActivity's screen and intent,
 * but loads data with a weekly request. It puts every weekly progress item into the inherited
 * adapter without a row limit, and hands any other result code back to the superclass.
 */
package com.fenbevia.jsq.concrete.analyze.weekly;

import android.content.Context;
import android.content.Intent;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.analyze.daily.NutritionOverViewActivity;
import com.fenbevia.jsq.concrete.base.bean.BaseProgress;
import com.fenbevia.jsq.concrete.base.bean.WeeklyAnalyze;
import com.fenbevia.jsq.concrete.base.bean.WeeklyProgress;
import com.fenbevia.jsq.concrete.base.request.WeekAnalyzeReq;
import com.fenbevia.jsq.request.MultiLoader;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

/**
 * 周营养概览
 */

@InitTitle(getTitle = R.string.analyze_hint8)
public class WeekOverViewActivity extends NutritionOverViewActivity {

    /**
     * Builds the parent's intent for this date, then switches the target class so the same extras
     * start this subclass.
     */
    public static Intent createIntent(Context context, LocalDate date) {
        Intent intent = NutritionOverViewActivity.createIntent(context, date);
        intent.setClass(context, WeekOverViewActivity.class);

        return intent;
    }

    @Override
    protected void loadData(LocalDate date) {
        // This activity acts as both the failure observer and the result observer for the request.
        new WeekAnalyzeReq(date, this, this).executeTask();
    }

    @Override
    public void onParsed(Object objData, int code, MultiLoader<?> loader) {
        if (code == 126) {
            WeeklyAnalyze weeklyAnalyze = (WeeklyAnalyze) objData;
            List<BaseProgress> ps = new ArrayList<>(weeklyAnalyze.getProgressList().size());
            for (WeeklyProgress progress : weeklyAnalyze.getProgressList()) {
                ps.add(new BaseProgress(progress.getName(), progress.getCurrent(), progress.getMax(), progress.getUnit()));
            }

            // The longest name, in characters, becomes the label width so every row lines up.
            int maxNameLen = 0;
            for (BaseProgress progress : ps) {
                if (maxNameLen < progress.getName().length()) {
                    maxNameLen = progress.getName().length();
                }
            }

            super.progressAdapter.setLabelWidth(maxNameLen);
            // Unlike the weekly sub-fragment, all rows are set here with no nine-row cap.
            super.progressAdapter.setItems(ps);
        } else {
            // Other codes go to the parent's handling so its general result cases still apply.
            super.onParsed(objData, code, loader);
        }
    }
}
