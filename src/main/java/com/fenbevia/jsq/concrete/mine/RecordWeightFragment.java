/*
 * Dialog for entering a body weight for the date passed to newInstance. Save validates the text.
 * It then sends a RecordWeightReq when that date is today, or an UpdateWeightByDayReq for any
 * other day, with this fragment as the observer. onParsed then either notifies a listener and
 * closes the dialog, or reopens MineWeightActivity. The listener comes from
 * setOnDailyMealListener, or from the parent fragment in onAttach.
 */
package com.fenbevia.jsq.concrete.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.request.RecordWeightReq;
import com.fenbevia.jsq.concrete.base.request.UpdateWeightByDayReq;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.widget.DecimalInputTextWatcher;

import java.math.BigDecimal;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class RecordWeightFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<Void> {

    /**
     * Callback run after a save succeeds, on the listener path in onParsed.
     */
    public interface OnDailyMealListener {
        void onRecorded();
    }

    private EditText weightEdit;

    /**
     * Not saved in the arguments, which is why onAttach looks to the parent fragment after
     * recreation.
     */
    private OnDailyMealListener listener;

    /**
     * Entries below this whole number are rejected in onClick.
     */
    public static final int MIN_WEIGHT = 30;

    public static RecordWeightFragment newInstance(LocalDate day) {
        RecordWeightFragment fragment = new RecordWeightFragment();
        Bundle bundle = new Bundle();
        // The date travels as a Serializable argument, so it survives recreation. onClick and
        // onViewCreated read it back under the same "date" key.
        bundle.putSerializable("date", day);
        fragment.setArguments(bundle);

        return fragment;
    }

    private String formatDate(LocalDate day) {
        // Used both for display and for the today check in onClick, where two dates match exactly
        // when their formatted strings are equal.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        return day.format(formatter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The setter is not called again after recreation; the host is the parent fragment.
        if (listener == null && getParentFragment() instanceof OnDailyMealListener) {
            listener = (OnDailyMealListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.common_cancel_id:
                dismiss();
                break;
            case R.id.common_save:
                String weightStr = weightEdit.getText().toString().trim();
                // The text is trimmed first, so an input of only spaces counts as empty.
                if (TextUtils.isEmpty(weightStr)) {
                    showToast("输入不能为空");
                    return;
                }

                BigDecimal weight = new BigDecimal(weightStr);
                // intValue drops the fraction. For example, 29.9 becomes 29 and is rejected, while
                // 30.0 becomes 30 and is accepted.
                if (weight.intValue() < MIN_WEIGHT) {
                    showToast("输入的体重不正常");
                } else {
                    LocalDate dateTime = (LocalDate) getArguments().getSerializable("date");
                    // If the argument's day is today, a new record is created. Any other day goes
                    // through the update request, which also carries the date.
                    if (formatDate(dateTime).equals(formatDate(LocalDate.now()))) {
                        new RecordWeightReq(weight, this).executeTask();
                    }else{
                        new UpdateWeightByDayReq(weight,dateTime,this).executeTask();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.record_weight_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.common_save).setOnClickListener(this);
        view.findViewById(R.id.common_cancel_id).setOnClickListener(this);

        TextView tvDate = (TextView) view.findViewById(R.id.tv_time);
        if (getArguments() != null) {
            LocalDate dateTime = (LocalDate) getArguments().getSerializable("date");
            tvDate.setText(formatDate(dateTime));
        }

        weightEdit = (EditText) view.findViewById(R.id.common_edit_text_view);
        // The watcher is attached before any typing, so each change to the field passes through
        // its limits of 3 and 2.
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(weightEdit,3,2);
        weightEdit.addTextChangedListener(decimalInputTextWatcher);
        // Focus and the soft keyboard are requested 200 ms later, not directly in onViewCreated.
        weightEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                weightEdit.requestFocus();
                InputMethodManager inputMethod = (InputMethodManager) weightEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the keyboard call is guarded.
                if (inputMethod != null) {
                    inputMethod.showSoftInput(weightEdit, 0);
                }
            }
        }, 200);

    }

    @Override
    public void onParsed(Void result, int status, MultiLoader<?> loader) {
        // The request may finish after the dialog has been detached. Once that happens, dismiss
        // and startActivity are skipped.
        if (getActivity() != null && isAdded()) {
            // Status 104 is the success path. The listener is called only when the
            // "dailyMealAdapter2" argument is non-empty; the listener is the one set, or else the
            // parent fragment. Otherwise MineWeightActivity is reopened with CLEAR_TOP, which
            // removes the activities above an existing instance.
            if (status == 104) {
                if (getArguments()!=null&&!TextUtils.isEmpty(getArguments().getString("dailyMealAdapter2"))) {
                    if (listener != null) {
                        listener.onRecorded();
                    }
                    dismiss();
                } else {
                    startActivity(new Intent(getContext(), MineWeightActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        }
    }

    public void setOnDailyMealListener(OnDailyMealListener listener) {
        this.listener = listener;
    }
}
