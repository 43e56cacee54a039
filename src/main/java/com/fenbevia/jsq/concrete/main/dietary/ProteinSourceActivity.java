/*
 * A protein-source selection screen that reuses the carbohydrate-source screen's flow with its own
 * options and heading. The options chosen on the earlier screen arrive under EXTRA_SOURCE_KEY.
 * When goToProteinSource runs, it forwards both the earlier options and the new choices to the
 * next step, which it picks from the plan type stored in shared preferences.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@InitTitle
public class ProteinSourceActivity extends CarbohydrateSourceActivity {

    public static final String EXTRA_SOURCE_KEY = "CarbohydrateSource";

    public static Intent newIntent(Context context, List<OptionItem> data) {
        Intent intent = new Intent(context, ProteinSourceActivity.class);
        // The list is copied into an ArrayList so it can be put as a Serializable extra.
        intent.putExtra(EXTRA_SOURCE_KEY, new ArrayList<>(data));
        return intent;
    }

    @Override
    protected List<OptionItem> createOptionItems() {
        List<OptionItem> data = new ArrayList<>(5);
        // Each option pairs a numeric id with two strings. The ids used here are 0, 2, 3 and 4.
        data.add(new OptionItem(0, getString(R.string.plan_hint11), getString(R.string.plan_hint57)));
        data.add(new OptionItem(2, getString(R.string.plan_hint17), getString(R.string.plan_hint62)));
        data.add(new OptionItem(3, getString(R.string.plan_hint18), getString(R.string.plan_hint63)));
        data.add(new OptionItem(4, getString(R.string.plan_hint19), getString(R.string.plan_hint64)));
        return data;
    }

    protected LocalDate parseDate(String date) {
        // The text must match yyyy-MM-dd exactly, or LocalDate.parse throws
        // DateTimeParseException.
        return LocalDate.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.source_title);
        title.setText(R.string.plan_hint20);
    }

    @Override
    protected void goToProteinSource(List<OptionItem> items) {
        // These are the earlier screen's options. If none were passed, nothing is started.
        List<OptionItem> options = (List<OptionItem>) getIntent().getSerializableExtra(EXTRA_SOURCE_KEY);
        if (options == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("system_plan_id", MODE_PRIVATE);
        String start = preferences.getString("start", "");
        String end = preferences.getString("end", "");
        final int PLAN_TYPE_BY_DAY = 0;
        // A missing ifTime key counts as the by-day plan type.
        int planType = preferences.getInt("ifTime", PLAN_TYPE_BY_DAY);

        // Any non-zero type goes straight to the preview with the stored start and end dates. Type
        // 0 opens date selection first.
        if (planType != PLAN_TYPE_BY_DAY) {
            startActivity(PlanPreviewActivity.createIntent(this, options, items, parseDate(start), parseDate(end)));
        } else {
            startActivity(DateSelectActivity.newIntent(this, options, items));
        }
    }
}
