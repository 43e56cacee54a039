/*
 * Dialog for picking a LocalDate within bounds, reporting it to an OnPickDateListener. newInstance
 * stores the default, min and max dates as serializable arguments, and onCreateView reads them
 * back, fills in any gaps and configures the DatePicker. onAttach chooses the listener, and a
 * parent fragment takes precedence over the host context. onClick reports either the picker's date
 * or today and then dismisses.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

public class PickDateFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnPickDateListener listener;
    private DatePicker datePicker;

    /**
     * The argument keys "date", "min" and "max" must match the reads in onCreateView, and any of
     * the three may be null, since the reads fall back when they are.
     */
    public static PickDateFragment newInstance(LocalDate defaultDate, LocalDate min, LocalDate max) {

        PickDateFragment fragment = new PickDateFragment();
        Bundle arg = new Bundle(3);
        arg.putSerializable("date", defaultDate);
        arg.putSerializable("max", max);
        arg.putSerializable("min", min);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPickDateListener) {
            listener = (OnPickDateListener) context;
        }
        // This check comes after the context check, so a parent fragment that implements the
        // interface wins over the activity. If neither implements it, listener stays null and the
        // buttons only dismiss.
        if(getParentFragment() instanceof OnPickDateListener) {
            listener = (OnPickDateListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_confirm_id:
                // DatePicker months run from 0 to 11 while LocalDate.of expects 1 to 12, hence the
                // +1; picker month 0 becomes January.
                LocalDate date = LocalDate.of(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                if(listener != null) {
                    listener.onDatePicked(date);
                }
                dismiss();
                break;
            // Today's date is reported without reading the picker, so it is not checked against
            // the min and max bounds set on it.
            case R.id.common_today:
                if(listener != null) {
                    listener.onDatePicked(LocalDate.now());
                }
                dismiss();
                break;
            // Taps on the outer frame close the dialog without notifying the listener.
            case R.id.common_frame_layout:
                dismiss();
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pick_date_layout, null);

        view.findViewById(R.id.common_confirm_id).setOnClickListener(this);
        view.findViewById(R.id.common_today).setOnClickListener(this);
        view.findViewById(R.id.common_frame_layout).setOnClickListener(this);
        // The inner layout gets this listener but matches no case in onClick, so taps on it do
        // nothing.
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);

        // With no arguments at all, min and max also come from LocalDate.now(). With arguments but
        // no min or max, they are derived from defaultDate as three years before and after.
        LocalDate defaultDate = getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("date");
        if(defaultDate == null) {
            defaultDate = LocalDate.now();
        }

        LocalDate min = getArguments() == null ? LocalDate.now(): (LocalDate) getArguments().getSerializable("min");
        if (min == null) {
            min = defaultDate.minusYears(3);
        }
        LocalDate max = getArguments() == null ? LocalDate.now(): (LocalDate) getArguments().getSerializable("max");
        if (max == null) {
            max = defaultDate.plusYears(3);
        }

        datePicker = (DatePicker) view.findViewById(R.id.common_date);
        // DatePicker takes its limits as epoch milliseconds, computed here in the zone given by
        // ZoneId.systemDefault().
        datePicker.setMinDate(min.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        datePicker.setMaxDate(max.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // This uses a 0-based month again (getMonthValue() - 1), the mirror of the +1 in onClick.
        datePicker.init(defaultDate.getYear(), defaultDate.getMonthValue() - 1, defaultDate.getDayOfMonth(), null);

        return view;
    }

    /**
     * Implemented by the host activity or the parent fragment. The date it receives already has
     * the 1-based month that LocalDate uses.
     */
    public interface OnPickDateListener {
        public void onDatePicked(LocalDate picked);
    }

}
