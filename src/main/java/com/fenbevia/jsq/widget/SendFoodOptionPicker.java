/*
 * A two-column picker for choosing a day within the last week and a meal. create builds seven day
 * labels from oldest to newest, ending with "今日", and four meal labels. It preselects today and
 * the meal that fits the current hour. onPicked maps the chosen indexes back to a LocalDate and
 * MealType and hands them to the listener.
 */
package com.fenbevia.jsq.widget;

import android.app.Activity;

import cn.qqtheme.framework.picker.DoublePicker;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.MealType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * 选择某一天某餐餐类型的选择器
 *
 */
public class SendFoodOptionPicker extends DoublePicker implements DoublePicker.OnPickListener {

    public static final int DAY_COUNT = 7;

    public static final int MEAL_TYPE_COUNT = 4;

    private LocalDate baseDate;

    private OnPickedSendOptionListener optionListener;

    public static SendFoodOptionPicker create(Activity context) {
        LocalDate d = LocalDate.now();
        // Starts six days before today, so the loop's seven labels end on today.
        LocalDate b = d.minusDays(DAY_COUNT - 1);
        List<String> dayList = new ArrayList<>(DAY_COUNT);
        // The MM月dd日 pattern gives zero-padded month and day numbers.
        DateTimeFormatter f = DateTimeFormatter.ofPattern("MM月dd日", Locale.US);
        for (int i = 1; i <= DAY_COUNT; ++i) {
            // The last entry reads "今日" instead of today's date.
            dayList.add(i == DAY_COUNT ? "今日" : b.format(f));
            b = b.plusDays(1);
        }
        List<String> mealList = new ArrayList<>(MEAL_TYPE_COUNT);
        // This order must match onPicked's index mapping: 0 breakfast, 1 lunch, 2 dinner, 3 snack.
        mealList.add(context.getString(R.string.main_tab_hint8));
        mealList.add(context.getString(R.string.main_tab_hint9));
        mealList.add(context.getString(R.string.main_tab_hint10));
        mealList.add(context.getString(R.string.main_tab_hint11));

        return new SendFoodOptionPicker(d, context, dayList, mealList);
    }

    private SendFoodOptionPicker(LocalDate date, Activity context, List<String> dayList, List<String> mealList) {
        super(context, dayList, mealList);
        baseDate = date;
        setOnPickListener(this);
        // The last day index is today.
        setSelectedIndex(dayList.size() - 1, getMealIndexForHour(LocalTime.now().getHour()));
    }

    @Override
    public void onPicked(final int i, final int j) {
        if (null != optionListener && null != baseDate) {
            // Maps i from 0 to 6 onto baseDate minus (6 - i), so i = 6 is today and i = 0 is six
            // days earlier. baseDate is fixed when the picker is created.
            LocalDate day = baseDate.minusDays(DAY_COUNT - i - 1);
            // Index 0, and any index outside 1 to 3, maps to breakfast.
            MealType mealType = MealType.BREAKFAST;
            switch (j) {
                case 1:
                    mealType = MealType.LUNCH; break;
                case 2:
                    mealType = MealType.DINNER; break;
                case 3:
                    mealType = MealType.SNACK; break;
                default:
                    break;
            }

            optionListener.onOptionPicked(day, mealType);
        }
    }

    public void setOptionListener(OnPickedSendOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    public interface OnPickedSendOptionListener {
        void onOptionPicked(LocalDate date, MealType mealType);
    }

    /**
     * Hours 5–9 map to breakfast, 11–13 to lunch and 17–20 to dinner. Every other hour, such as
     * 10, 14–16 or 21–4, maps to snack.
     */
    private int getMealIndexForHour(int hour) {
        if ((hour >= 5) && (hour <= 9)) {
            return 0;
        } else if ((hour >= 11) && (hour <= 13)) {
            return 1;
        } else if ((hour >= 17) && (hour <= 20)) {
            return 2;
        }
        return 3;
    }
}
