// Stand-in for the picker library's DatePicker (not served by the registry): year, month and day
// wheels, the days following the chosen month, reporting the date as "1990", "05", "12".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds the three wheels from the stored range and selection each time the dialog is shown,
 * clamping a selection outside the range. Moving the year or month refills the day wheel with that
 * month's length. Confirm stores the wheel positions as the new selection before reporting them.
 */
public class DatePicker extends BasePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private int startYear = 1970, endYear = 2050;

    private int selectedYear = startYear, selectedMonth = 1, selectedDay = 1;

    private OnYearMonthDayPickListener listener;

    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
    }

    /**
     * Sets the years offered, startYear to endYear inclusive.
     */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /**
     * Selects a date; month counts from 1.
     */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.format(Locale.US, format, i));
        }
        return list;
    }

    private int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void addWheels(LinearLayout row) {
        yearWheel = newWheel(numbers(startYear, endYear, "%d"), selectedYear - startYear);
        monthWheel = newWheel(numbers(1, 12, "%02d"), selectedMonth - 1);
        dayWheel = newWheel(numbers(1, daysInMonth(selectedYear, selectedMonth), "%02d"), selectedDay - 1);
        NumberPicker.OnValueChangeListener updateDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setItems(dayWheel, numbers(1, daysInMonth(startYear + yearWheel.getValue(), monthWheel.getValue() + 1), "%02d"));
            }
        };
        yearWheel.setOnValueChangedListener(updateDays);
        monthWheel.setOnValueChangedListener(updateDays);
        row.addView(yearWheel);
        addLabel(row, "年");
        row.addView(monthWheel);
        addLabel(row, "月");
        row.addView(dayWheel);
        addLabel(row, "日");
    }

    @Override
    protected void onSubmit() {
        selectedYear = startYear + yearWheel.getValue();
        selectedMonth = monthWheel.getValue() + 1;
        selectedDay = dayWheel.getValue() + 1;
        if (listener != null) {
            listener.onDatePicked(String.valueOf(selectedYear), String.format(Locale.US, "%02d", selectedMonth),
                    String.format(Locale.US, "%02d", selectedDay));
        }
    }
}
