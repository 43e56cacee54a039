/*
 * Lets the user set a plan's start date, and an end date when picksEndDate() returns true, then
 * moves on to the next screen with the food source lists passed in through newIntent. initContent
 * fills in tomorrow as the start and a derived end date from the stored plan length. Each pick
 * goes through createTimePicker and onDateSelected, which write the text and the tag of the tapped
 * view. onNext reads those tags and the intent extras, then opens PlanPreviewActivity with both
 * dates or, by default, AddingPlanActivity with a computed end date.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Picks a plan's start date and, when picksEndDate() is true, its end date. A picked date is
 * kept as a "yyyy-MM-dd" string in the view tag R.id.common_data, and onNext and the pickers read
 * it back from there.
 */
@InitTitle
public class DateSelectActivity extends LoadingActivity implements View.OnClickListener {
    private TextView startDateView, endDateView;

    /**
     * Copies both lists into ArrayLists so they can be stored as Serializable extras; onNext reads
     * them back under the same two keys.
     */
    public static Intent newIntent(Context context, List<OptionItem> carbohydrateSources, List<OptionItem> proteinSources) {
        Intent intent = new Intent(context, DateSelectActivity.class);
        intent.putExtra("CarbohydrateSource", new ArrayList<>(carbohydrateSources));
        intent.putExtra("ProteinSource", new ArrayList<>(proteinSources));
        return intent;
    }

    /**
     * Uses the same yyyy-MM-dd pattern as parseDate and toDateString, so strings written here
     * parse back without loss.
     */
    protected String formatDate(LocalDate date) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        return date.format(formatter);
    }

    protected void showEndDatePicker(View v) {
        // the end date picker starts from the chosen start date
        String dateString = (String) startDateView.getTag(R.id.common_data);
        LocalDate date = parseDate(dateString);
        createTimePicker(date).show(v);
    }

    /**
     * The start picker is bounded from today to three days later (see createTimePicker), whatever
     * date is currently shown.
     */
    protected void showStartDatePicker(View v) {
        LocalDate date = LocalDate.now();
        createTimePicker(date).show(v);
    }

    /**
     * Throws a DateTimeParseException if the string is not yyyy-MM-dd; the callers here pass only
     * tags and strings produced by formatDate or toDateString.
     */
    protected LocalDate parseDate(String dateString) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        return LocalDate.parse(dateString, formatter);
    }

    /**
     * The end counts the start as day one: with a stored max of 21 the result is start plus 20
     * days, a 21-day span, and a max of 0 or no value gives start plus 6, a seven-day span. The
     * value comes from the preferences written by PlanChoiceActivity.savePlanChoice.
     */
    protected LocalDate calculateEndDate(String dateString) {
        // plan length in days from the chosen plan, seven days when unset
        SharedPreferences sp = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE);
        int days = sp.getInt("max", 0);
        if (days != 0) {
            LocalDate date = parseDate(dateString);
            return date.plusDays(days - 1);
        }
        return parseDate(dateString).plusDays(6);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_start_date_select:
            showStartDatePicker(v);
            break;
        case R.id.tv_end_date_select:
            // A start date is required first because showEndDatePicker parses it from the start
            // view's tag.
            if (startDateView.getTag(R.id.common_data) == null) {
                Toast.makeText(this, "请先选择开始日期", Toast.LENGTH_SHORT).show();
            } else {
                showEndDatePicker(v);
            }
            break;
        case R.id.common_next:
            onNext();
            break;
        default:
            break;
        }
    }

    /**
     * Missing extras become empty lists, so the next screen always gets non-null lists. With
     * picksEndDate() true the end tag is needed, and only a pick from the end picker sets it,
     * because initContent and a start pick set only the end view's text.
     */
    protected void onNext() {
        String startDate = (String) startDateView.getTag(R.id.common_data);
        String endDate = (String) endDateView.getTag(R.id.common_data);
        List<OptionItem> carb = (List<OptionItem>) getIntent().getSerializableExtra("CarbohydrateSource");
        List<OptionItem> protein = (List<OptionItem>) getIntent().getSerializableExtra("ProteinSource");
        if (null == carb) carb = new ArrayList<>();
        if (null == protein) protein = new ArrayList<>();

        if (startDate != null) {
            if (picksEndDate()) {
                if (endDate != null) {
                    Intent intent = PlanPreviewActivity.createIntent(this, carb, protein, parseDate(startDate), parseDate(endDate));
                    startActivity(intent);
                }else {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                }
            }else {
                // Here the end date is recomputed from the start, not read from the end view.
                Intent intent = createAddingPlanIntent(carb, protein, startDate);
                startActivity(intent);
            }
        }else {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.date_select_layout);

        startDateView = (TextView) findViewById(R.id.tv_start_date_select);
        startDateView.setOnClickListener(this);

        endDateView = (TextView) findViewById(R.id.tv_end_date_select);
        // The default start is tomorrow, and its derived end is shown right away.
        LocalDate date = LocalDate.now();
        date = date.plusDays(1);
        String startDateStr = formatDate(date);
        startDateView.setText(startDateStr);
        startDateView.setTag(R.id.common_data, startDateStr);

        String endDateStr = formatDate(calculateEndDate(startDateStr));
        endDateView.setText(endDateStr);
        // The end date can be picked only when picksEndDate() is true. Otherwise it follows the
        // start.
        if (picksEndDate()) {
            endDateView.setOnClickListener(this);
        }
        findViewById(R.id.common_next).setOnClickListener(this);
    }

    /**
     * Calendar months are zero-based, hence getMonthValue() - 1. Adding 3 to the day can pass the
     * month's length, and the lenient Calendar rolls it into the next month, so the range is
     * always the given date through three days later. Only the year, month and day columns are
     * enabled.
     */
    protected TimePickerView createTimePicker(LocalDate date){
        Calendar startDate = Calendar.getInstance();
        startDate.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        Calendar endDate = Calendar.getInstance();
        endDate.set(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth() + 3);
        return new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onDateSelected(date, v);
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabel("年", "月", "日", "时",  "", "")
            .a(true).f(Color.DKGRAY).e(21)
            .setDate(startDate).setRangDate(startDate, endDate).setDecorView((ViewGroup) null).build();
    }

    /**
     * v is the view the picker was shown from, so the picked date lands on whichever start or end
     * view was tapped. When the end is not picked separately, a new start also refreshes the shown
     * end.
     */
    protected void onDateSelected(Date date, View v) {
        TextView textView = (TextView) v;
        String dateStr = toDateString(date);
        textView.setText(dateStr);
        textView.setTag(R.id.common_data, dateStr);
        if (!picksEndDate()) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            endDateView.setText(calculateEndDate(dateStr).format(formatter));
        }
    }

    /**
     * Produces the same yyyy-MM-dd form that parseDate expects.
     */
    private String toDateString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    protected Intent createAddingPlanIntent(List<OptionItem> carb, List<OptionItem> protein, String startDate) {
        return AddingPlanActivity.newIntent(this, carb, protein, parseDate(startDate), calculateEndDate(startDate));
    }

    /**
     * Returning true enables the end view's click listener, skips the automatic end refresh and
     * routes onNext to PlanPreviewActivity.
     */
    protected boolean picksEndDate() { return false; }
}
