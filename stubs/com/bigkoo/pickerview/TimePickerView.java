// Stand-in for the pickerview library's TimePickerView (not served by the registry): a panel at
// the bottom of the screen with a wheel for each date and time field the type asks for, kept
// inside the given date range. Confirm reports the chosen date with the view it was shown for;
// cancel or a tap outside only closes it. The callers call some builder members by their minified
// names.
package com.bigkoo.pickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimePickerView {

    /**
     * The fields in wheel order: year, month, day, hour, minute, second.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    /**
     * Years offered when no range bounds them.
     */
    private static final int MIN_YEAR = 1900, MAX_YEAR = 2100;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;

        private final OnTimeSelectListener listener;

        private boolean[] type = {true, true, true, true, true, true};

        private String[] labels = {"", "", "", "", "", ""};

        private boolean cyclic;

        private int labelColor = Color.BLACK;

        private int labelSize = 18;

        private Calendar date;

        private Calendar startDate, endDate;

        private ViewGroup decorView;

        /**
         * context must be an Activity unless a decor view is given.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Which of year, month, day, hour, minute and second get a wheel.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * Labels shown after the wheels, in the same order as the type.
         */
        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        /**
         * Whether each wheel wraps round from its last value to its first.
         */
        public Builder a(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /**
         * Colour of the labels.
         */
        public Builder f(int labelColor) {
            this.labelColor = labelColor;
            return this;
        }

        /**
         * Size of the labels, in sp.
         */
        public Builder e(int labelSize) {
            this.labelSize = labelSize;
            return this;
        }

        /**
         * The date selected when the picker opens; now when not set.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * The earliest and latest dates offered, both included.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * The view group the picker is shown in; null shows it over the activity's content.
         */
        public Builder setDecorView(ViewGroup decorView) {
            this.decorView = decorView;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;

    private final int[] values = new int[FIELDS.length];

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    private TimePickerView(Builder builder) {
        this.builder = builder;
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        for (int k = 0; k < FIELDS.length; k++) {
            values[k] = date.get(FIELDS[k]);
        }
    }

    /**
     * Shows the picker; the chosen date is reported together with v.
     */
    public void show(final View v) {
        final Context context = builder.context;
        final ViewGroup parent = builder.decorView != null ? builder.decorView
                : (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

        final FrameLayout overlay = new FrameLayout(context);
        overlay.setBackgroundColor(0x60000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.removeView(overlay);
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // taps on the panel stay on it and do not close the picker
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.removeView(overlay);
            }
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.removeView(overlay);
                builder.listener.onTimeSelect(getTime(), v);
            }
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        panel.addView(bar);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int k = 0; k < FIELDS.length; k++) {
            if (builder.type[k]) {
                wheels[k] = newWheel(context, k);
                row.addView(wheels[k]);
                TextView label = new TextView(context);
                label.setText(builder.labels[k]);
                label.setTextColor(builder.labelColor);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.labelSize);
                row.addView(label);
            }
        }
        panel.addView(row);
        refreshWheels();

        overlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private NumberPicker newWheel(Context context, final int k) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (FIELDS[k] == Calendar.MONTH) {
            // Calendar months count from 0, the wheel shows them from 1
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format(Locale.US, "%02d", value + 1);
                }
            });
        }
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                values[k] = newVal;
                refreshWheels();
            }
        });
        return wheel;
    }

    /**
     * Fits each field, from the year down, into what the range and the fields above it allow, and
     * sets each wheel's bounds to match. A field is bounded by the range's start only while every
     * field above it equals the start's, and likewise for the end.
     */
    private void refreshWheels() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        boolean atStart = builder.startDate != null;
        boolean atEnd = builder.endDate != null;
        for (int k = 0; k < FIELDS.length; k++) {
            int field = FIELDS[k];
            int min = atStart ? builder.startDate.get(field) : k == 0 ? MIN_YEAR : calendar.getActualMinimum(field);
            int max = atEnd ? builder.endDate.get(field) : k == 0 ? MAX_YEAR : calendar.getActualMaximum(field);
            values[k] = Math.max(min, Math.min(values[k], max));
            calendar.set(field, values[k]);
            atStart = atStart && values[k] == min;
            atEnd = atEnd && values[k] == max;
            if (wheels[k] != null) {
                wheels[k].setMinValue(min);
                wheels[k].setMaxValue(max);
                wheels[k].setValue(values[k]);
                wheels[k].setWrapSelectorWheel(builder.cyclic);
            }
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        for (int k = 0; k < FIELDS.length; k++) {
            calendar.set(FIELDS[k], values[k]);
        }
        return calendar.getTime();
    }
}
