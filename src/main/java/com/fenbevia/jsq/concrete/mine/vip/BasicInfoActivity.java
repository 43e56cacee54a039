/*
 * Edits gender, birthday, height and current weight, prefilled from UserInfoCfg for the current
 * uid. Each picker writes its choice into a row's value text and into a field, and each pick calls
 * enableNextIfComplete, which turns on the next button once the birthday, height and weight texts
 * are all non-empty. Next builds a BasicBean from those values and opens PickTargetActivity,
 * passing the "login" extra along when it is present.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.DoublePicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.entrance.ready.PickTargetActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.YearMonth;

@PageCodeProvider(getPageCode = "change_basic_Information")
@InitTitle(getTitle = R.string.tips59)
public class BasicInfoActivity extends LoadingActivity implements View.OnClickListener {

    public static final int MIN_BIRTH_YEAR = 1900;
    /**
     * Computed once when the class loads; for example, if the current year is 2030 the latest year
     * offered is 2029.
     */
    public static final int MAX_BIRTH_YEAR = YearMonth.now().getYear() - 1;
    public static final int DEFAULT_BIRTH_YEAR = 1980;

    public static final int MIN_HEIGHT_CM = 50;
    public static final int DEFAULT_HEIGHT_CM = 160;
    public static final int MAX_HEIGHT_CM = 220;

    /**
     * Used as an index offset in the weight picker: 50 - 31 = 19, the list position of "50".
     */
    public static final int DEFAULT_WEIGHT_INT = 50;
    public static final int MIN_WEIGHT_INT = 31;
    /**
     * The weight loops stop before this value, so whole kilograms run from 31 to 119.
     */
    public static final int MAX_WEIGHT_INT = 120;


    private TextView nextButton;

    private String gender;
    /**
     * Stays -1 only until initContent sets it from the stored height or to 160; it is passed into
     * BasicBean.
     */
    private int selectedHeight = -1;
    /**
     * Weight is kept as a whole-kilogram string and one decimal digit, which formatWeight joins;
     * initContent always sets both.
     */
    private String weightInt = "";
    private String weightDecimal = "";

    private TextView maleView;
    private TextView femaleView;
    private TextView birthdayView;
    private TextView heightView;
    private TextView weightView;


    /**
     * Only enables the button and never disables it, and gender is not part of the check.
     */
    private void enableNextIfComplete() {
        if (!TextUtils.isEmpty(weightView.getText().toString().trim()) && !TextUtils.isEmpty(heightView.getText().toString().trim()) &&
                !TextUtils.isEmpty(birthdayView.getText().toString().trim())) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.bg_corner_blue16);
        }
    }

    /**
     * For example, "65" and "3" give "65.3", which onClick turns into a BigDecimal.
     */
    private String formatWeight() {
        return String.format(Locale.CHINA, "%s.%s", weightInt, weightDecimal);
    }

    /**
     * Empty or unparsable text falls back to today's date, and a year outside 1900..MAX_BIRTH_YEAR
     * is replaced by 1980 while keeping the month and day; today's year is always above
     * MAX_BIRTH_YEAR, so an empty field opens on today's month and day in 1980.
     */
    private void showBirthdayPicker() {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date;
            try {
                date = format.parse(birthdayView.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                date = new Date();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());

            int initYear = calendar.get(Calendar.YEAR);

            DatePicker picker = new DatePicker(this);
            picker.setRange(MIN_BIRTH_YEAR, MAX_BIRTH_YEAR);
            picker.setSelectedItem(initYear < MIN_BIRTH_YEAR || initYear > MAX_BIRTH_YEAR ? DEFAULT_BIRTH_YEAR : initYear,
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // Written back with dashes so the next opening can parse it with the same
                    // yyyy-MM-dd pattern.
                    birthdayView.setText(String.format(Locale.CHINA, "%s-%s-%s", year, month, day));
                    enableNextIfComplete();
                }
            });

            picker.show();
        } catch (RuntimeException e) {
            // Any runtime failure while building or showing the picker is shown as a toast instead
            // of crashing.
            showToast(e.getMessage());
        }
    }

    private void showHeightPicker() {
        // The loop excludes MAX_HEIGHT_CM, so heights run from 50 to 219.
        List<Integer> list = new ArrayList<>(MAX_HEIGHT_CM - MIN_HEIGHT_CM);

        for (int i = MIN_HEIGHT_CM; i < MAX_HEIGHT_CM; i++) {
            list.add(i);
        }

        SinglePicker<Integer> picker = new SinglePicker<>(this, list);
        picker.setLabel("cm");

        String height = new UserInfoCfg(this, getAppManager().getUid()).getHeight();
        // The preselection comes from the stored height, not from selectedHeight; for example,
        // "172.5" gives 172, and an empty value gives 160.
        picker.setSelectedItem(Integer.valueOf(height != null && !TextUtils.isEmpty(height) ? (int)Float.parseFloat(height) : DEFAULT_HEIGHT_CM));

        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<Integer>() {
            @Override
            public void onItemPicked(int index, Integer height) {
                // Kept in the field for BasicBean as well as shown as text.
                selectedHeight = height;

                heightView.setText(String.format(Locale.CHINA, "%d cm", height));
                enableNextIfComplete();
            }
        });

        picker.show();
    }

    private void showWeightPicker() {
        List<String> intes = new ArrayList<>();
        for (int i = MIN_WEIGHT_INT; i < MAX_WEIGHT_INT; i++) {
            intes.add(String.valueOf(i));
        }
        List<String> decimals = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            decimals.add(String.valueOf(i));
        }

        DoublePicker picker = new DoublePicker(this, intes, decimals);
        picker.setFirstLabel("", " . ");
        picker.setSecondLabel("", "千克");

        // indexOf returns -1 for a value not in the lists, and then the picker falls back to index
        // 19 (50 kg) and decimal 0.
        int intIndex = intes.indexOf(weightInt);
        int decimalIndex = decimals.indexOf(weightDecimal);

        picker.setSelectedIndex(intIndex >= 0 ? intIndex : DEFAULT_WEIGHT_INT - MIN_WEIGHT_INT,
                decimalIndex >= 0 ? decimalIndex : 0);

        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int intPosition, int decimalPosition) {
                // Positions are mapped back to values; for example, position 34 gives "65".
                weightInt = String.valueOf(intPosition + MIN_WEIGHT_INT);
                weightDecimal = String.valueOf(decimalPosition);

                weightView.setText(formatWeight());
                enableNextIfComplete();
            }
        });

        picker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                logEvent("basic_Information", "click_continue");
                // Uses the birthday text as typed, the joined weight and the selected height and
                // gender.
                BasicBean bean = new BasicBean(birthdayView.getText().toString().trim(),
                        new BigDecimal(formatWeight()), selectedHeight, gender);
                // The extra is passed on with the fixed value "login" only when it is present.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("login"))) {
                    startActivity(PickTargetActivity.newIntent(this, bean).putExtra("login", "login"));
                } else {
                    startActivity(PickTargetActivity.newIntent(this, bean));
                }
                break;
            case R.id.male_id:
                logOpCode("gender_change");

                // Gender is stored as "M" or "F".
                this.gender = "M";

                maleView.setSelected(true);
                femaleView.setSelected(false);
                break;
            case R.id.female_id:
                logOpCode("gender_change");

                this.gender = "F";

                femaleView.setSelected(true);
                maleView.setSelected(false);
                break;
            case R.id.height:
                logOpCode("height_change");

                showHeightPicker();
                break;
            case R.id.weight:
                logOpCode("current_weight_change");
                showWeightPicker();
                break;
            case R.id.birthday:
                logOpCode("birthday_change");

                showBirthdayPicker();

                break;
        }
    }

    /**
     * Makes the whole row clickable with this listener, sets the label in its left text, and
     * returns its right text view for the value.
     */
    private TextView setupItemRow(int resId, int strId) {
        View view = findViewById(resId);
        view.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.common_left)).setText(strId);

        return (TextView) view.findViewById(R.id.common_right);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.basic_info_layout);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.male_id).setOnClickListener(this);
        findViewById(R.id.female_id).setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.next);

        maleView = (TextView) findViewById(R.id.male_id);
        femaleView = (TextView) findViewById(R.id.female_id);

        birthdayView = setupItemRow(R.id.birthday, R.string.main_tab_hint2);
        heightView = setupItemRow(R.id.height, R.string.main_tab_hint3);
        weightView = setupItemRow(R.id.weight, R.string.main_tab_hint4);

        UserInfoCfg userInfoCfg = new UserInfoCfg(this, getAppManager().getUid());

        this.gender = userInfoCfg.getGender();
        // An empty gender, or anything other than "F", counts as male; the click below goes
        // through onClick, so it also logs "gender_change".
        boolean isMale = TextUtils.isEmpty(gender) || !gender.equals("F");

        if (isMale) {
            maleView.performClick();
        } else {
            femaleView.performClick();
        }

        String height = userInfoCfg.getHeight();
        heightView.setHint("点击输入身高");
        // The stored height is cut to whole centimetres: "172.8" shows "172 cm" and sets 172, and
        // an empty value leaves the text blank but sets 160.
        heightView.setText(TextUtils.isEmpty(height) ? "" : String.format(Locale.CHINA, "%d cm", (int) Double.parseDouble(height)));
        selectedHeight = TextUtils.isEmpty(height) ? DEFAULT_HEIGHT_CM : (int) Double.parseDouble(height);

        birthdayView.setHint("点击输入生日");
        birthdayView.setText(userInfoCfg.getBirthday());

        String currentWeight = userInfoCfg.getCurrentWeight();
        weightView.setHint("点击输入目前体重");
        weightView.setText(!TextUtils.isEmpty(currentWeight) ? String.format(Locale.CHINA, "%.1f kg", Float.parseFloat(currentWeight)) : "");
        try {
            // "65.27" rounds to 65.3, giving "65" and (653 % 10) "3"; a null or empty stored
            // weight throws, which the catch turns into 50.0.
            BigDecimal value = new BigDecimal(currentWeight).setScale(1, BigDecimal.ROUND_HALF_UP);

            weightInt = String.valueOf(value.intValue());
            weightDecimal = String.valueOf(value.movePointRight(1).intValue() % 10);
        } catch (RuntimeException e) {
            weightInt = String.valueOf(DEFAULT_WEIGHT_INT);
            weightDecimal = String.valueOf(0);
        }

        // Enables next at once when the prefilled values already fill all three rows.
        enableNextIfComplete();
    }
}
