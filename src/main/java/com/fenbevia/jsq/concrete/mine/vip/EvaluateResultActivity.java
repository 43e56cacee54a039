/*
 * Shows the "caloric" intent extra as a calorie count inside a circle set to 100 percent, with the
 * digits large and bold and the unit suffix smaller. Next opens VipMainActivity as the root of a
 * cleared task.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.widget.progress.CirclePercentView;

import java.util.Locale;

@InitTitle(getTitleBgColor = R.color.transparent)
public class EvaluateResultActivity extends LoadingActivity implements View.OnClickListener{
    /**
     * Defaults to 0 when the extra is missing.
     */
    private int caloric;

    private TextView caloriesView;

    /**
     * The extra key must match the one read in initContent.
     */
    public static Intent newIntent(Context context, int number) {
        return new Intent(context, EvaluateResultActivity.class).putExtra("caloric", number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                Intent intent = new Intent(this, VipMainActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.evaluate_result_layout);

        findViewById(R.id.next).setOnClickListener(this);

        ((CirclePercentView) findViewById(R.id.circle_percent_layout)).setPercentage(100.0f);

        caloriesView = (TextView) findViewById(R.id.calories);
        caloric = getIntent().getIntExtra("caloric", 0);

        // length of the number part, styled larger and bold
        int caloricSlice = caloric <= 0 ? 1 : (int) Math.log10((double) caloric) + 1;

        // For example, 1850 has log10 of about 3.27, so caloricSlice is 4, and "1850 千卡" gets the
        // large bold style on its first 4 characters.
        String calorieText = String.format(Locale.CHINA, "%d 千卡", caloric);
        Spannable spannable = new SpannableString(calorieText);


        // Sizes are in dip because the second argument is true; for a value of 0 or below the
        // slice is 1, so for -120 only the minus sign is enlarged.
        spannable.setSpan(new AbsoluteSizeSpan(32, true), 0, caloricSlice,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, caloricSlice,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), caloricSlice, calorieText.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        caloriesView.setText(spannable);
    }
}
