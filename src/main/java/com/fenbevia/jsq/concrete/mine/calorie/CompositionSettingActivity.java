/*
 * Second step of the calorie flow: the user enters protein, fat and carbohydrate percentages for
 * the calorie received in "caloric". Each edit triggers afterTextChanged, which re-reads all three
 * fields through readPercent and enables the next button only for a valid split. The button
 * returns the calorie and a CompositionPercent as the result. Suggested splits for the LOW, MIDDLE
 * and HIGH levels from the "bundle" list are shown for reference only.
 */
package com.fenbevia.jsq.concrete.mine.calorie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@InitTitle(getTitle = R.string.mine_tab_hint69)
public class CompositionSettingActivity extends LoadingActivity
        implements TextWatcher, View.OnClickListener {
    /**
     * Matches the whole string as one or more ASCII digits; used by parsePercent.
     */
    private final String DIGITS_PATTERN = "\\d+";
    private EditText proteinEdit;
    private EditText fatEdit;
    private EditText carbEdit;

    private TextView nextButton;
    /**
     * Read once from the intent; a missing extra yields 0.
     */
    private int calorie;

    public static Intent createIntent(Context context, int calorie, List<TargetSubItem> list) {
        Intent intent = new Intent(context, CompositionSettingActivity.class);
        intent.putExtra("caloric", calorie);
        intent.putExtra("bundle", list == null ? new ArrayList<TargetSubItem>(0) : new ArrayList<>(list));
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        calorie = getIntent().getIntExtra("caloric", 0);

        // A missing or non-positive calorie closes the screen before any view is set, so no result
        // is set and a caller waiting for a result receives RESULT_CANCELED.
        if (calorie <= 0) {
            finish();
            return;
        }

        setContentView(R.layout.composition_setting_layout);
        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        TextView calorieText = (TextView) findViewById(R.id.common_calories);
        calorieText.setText(String.valueOf(calorie));

        // 蛋白质
        View tabLayout = findViewById(R.id.tab_id0);

        // 脂肪
        View tabLayout2 = findViewById(R.id.tab_id1);

        // 碳水化合物
        View tabLayout3 = findViewById(R.id.tab_id2);

        ((TextView) tabLayout.findViewById(R.id.name)).setText(R.string.text_protein);
        ((TextView) tabLayout.findViewById(R.id.name)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.rectangle_19_copy2, 0, 0, 0);

        ((TextView) tabLayout2.findViewById(R.id.name)).setText(R.string.text_fat);
        ((TextView) tabLayout2.findViewById(R.id.name)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.rectangle_19_copy_3, 0, 0, 0);

        ((TextView) tabLayout3.findViewById(R.id.name)).setText(R.string.text_carbohydrates);
        ((TextView) tabLayout3.findViewById(R.id.name)).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.rectangle_19_copy_4, 0, 0, 0);

        proteinEdit = (EditText) tabLayout.findViewById(R.id.common_edit_text_view);
        proteinEdit.addTextChangedListener(this);

        fatEdit = (EditText)tabLayout2.findViewById(R.id.common_edit_text_view);
        fatEdit.addTextChangedListener(this);

        carbEdit = (EditText) tabLayout3.findViewById(R.id.common_edit_text_view);
        carbEdit.addTextChangedListener(this);

        // A missing extra is treated as an empty list, so the level rows keep their layout
        // defaults.
        List<TargetSubItem> list = (List<TargetSubItem>) getIntent().getSerializableExtra("bundle");
        if (list == null) {
            list = new ArrayList<>();
        }

        for (TargetSubItem item : list) {
            // Each level has its own row: MIDDLE goes to row 0, LOW to row 1 and HIGH to row 2.
            // Other names are skipped, and a repeated level overwrites the earlier one in the same
            // row.
            switch (item.getLevelNameEn()) {
                case "LOW":
                    bindLevel(findViewById(R.id.common_layout_id1), item);
                    break;

                case "MIDDLE":
                    bindLevel(findViewById(R.id.common_layout_id0), item);
                    break;

                case "HIGH":
                    bindLevel(findViewById(R.id.common_layout_id2), item);
                    break;
            }
        }

        // Sets the button's first state; with empty fields every part parses to 0, so the button
        // starts disabled.
        updateNextButton(readPercent());
    }

    private void updateNextButton(CompositionPercent percent) {
        // Each part must be non-zero and getTotal() must equal 100, so a protein value of 0 keeps
        // the button disabled whatever the total. The background follows the enabled state.
        nextButton.setEnabled(percent.getCarbohydratesPercent() != 0 && percent.getFatPercent() != 0 && percent.getProteinPercent() != 0 && percent.getTotal() == 100);
        nextButton.setBackgroundResource(nextButton.isEnabled() ? R.drawable.bg_rectangle_black_corner : R.drawable.bg_rectangle_gray_corner2);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next) {
            logEvent("nutrition_scale", "click_next");

            Intent intent = new Intent();
            intent.putExtra("caloric", calorie);
            // The values are read again at click time; this result is what CalorieInputActivity
            // passes on to its own caller.
            intent.putExtra("percent", readPercent());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * A null level name shows as blank. The advice line formats the three suggested percents, so
     * 30, 20 and 50 give "蛋白质30%，脂肪20%，碳水50%"; "%%" prints a literal percent sign.
     */
    private void bindLevel(View root, TargetSubItem item) {
        ((TextView) root.findViewById(R.id.name)).setText(item.getLevelName() == null ? "" : item.getLevelName());
        ((TextView) root.findViewById(R.id.common_content_id)).setText(
                String.format(Locale.CHINA, "蛋白质%d%%，脂肪%d%%，碳水%d%%", item.getProteinAdvicePct(), item.getFatAdvicePct(), item.getCarbAdvicePct()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by all three edits; because readPercent reads every field, it does not matter which
     * one changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateNextButton(readPercent());
    }

    private CompositionPercent readPercent() {
        String proteinNumber = proteinEdit.getText() == null ? "" : proteinEdit.getText().toString().trim();
        String fatNumber = fatEdit.getText() == null ? "" : fatEdit.getText().toString().trim();
        String carbNumber = carbEdit.getText() == null ? "" : carbEdit.getText().toString().trim();

        // Empty or non-digit text counts as 0. A digit string beyond the int range also counts
        // as 0.
        int protein = parsePercent(proteinNumber);
        int fat = parsePercent(fatNumber);
        int carb = parsePercent(carbNumber);
        return new CompositionPercent(protein, fat, carb);
    }

    /**
     * "12" gives 12, while "1a", "-5" or "" fail the pattern and give 0. Values over 100 are not
     * clamped here; only updateNextButton's checks apply.
     */
    private int parsePercent(String number) {
        try {
            return number.matches(DIGITS_PATTERN) ? Integer.parseInt(number) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
