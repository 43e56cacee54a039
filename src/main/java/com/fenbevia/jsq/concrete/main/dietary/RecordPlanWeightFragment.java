/*
 * A dialog for entering a body weight. It reads a decimal from the text field, rejects empty or
 * too-small values, and hands the result to whichever host implements OnRecordDailyWeightListener
 * before it closes. onAttach picks that host, onViewCreated wires up the buttons and the input,
 * and onClick validates the value and delivers it.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.widget.DecimalInputTextWatcher;

import java.math.BigDecimal;

public class RecordPlanWeightFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    /**
     * The lower bound applies to the whole-number part of the entered weight.
     */
    public final static int MIN_WEIGHT = 30;

    private OnRecordDailyWeightListener listener;

    private EditText weightInput;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The checks run in order and each match overwrites the last. So a target fragment wins
        // over a parent fragment, which wins over the host context.
        if (context instanceof OnRecordDailyWeightListener) {
            listener = (OnRecordDailyWeightListener) context;
        }
        if (getParentFragment() instanceof OnRecordDailyWeightListener) {
            listener = (OnRecordDailyWeightListener) getParentFragment();
        }
        if (getTargetFragment() instanceof OnRecordDailyWeightListener) {
            listener = (OnRecordDailyWeightListener) getTargetFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_save:
                String value = weightInput.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    showToast("输入不能为空");
                    return;
                }
                BigDecimal weight = new BigDecimal(value);
                // intValue drops the fraction. So 29.99 becomes 29 and is rejected, while 30.01
                // becomes 30 and passes.
                if (weight.intValue() < MIN_WEIGHT) {
                    showToast("输入的体重不正常");
                    return;
                }
                // If no listener was found, the value is dropped and the dialog still closes.
                if (listener != null) {
                    listener.onWeightRecorded(weight);
                }
                dismiss();
                break;
            case R.id.common_cancel_id:
                dismiss();
                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the dialog adds it to its window
        // itself.
        return inflater.inflate(R.layout.record_weight_layout2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.common_save).setOnClickListener(this);
        view.findViewById(R.id.common_cancel_id).setOnClickListener(this);
        weightInput = (EditText) view.findViewById(R.id.common_edit_text_view);
        weightInput.addTextChangedListener(new DecimalInputTextWatcher(weightInput, 3, 2));
        // Focus and the soft keyboard are requested 200 ms later so that the dialog's window is
        // shown first. Asking for the keyboard on a view that is not yet focused in a window may
        // have no effect.
        weightInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                weightInput.requestFocus();
                InputMethodManager manager = (InputMethodManager) weightInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showSoftInput(weightInput, 0);
                }
            }
        }, 200);

    }

    public interface OnRecordDailyWeightListener {
        void onWeightRecorded(BigDecimal weight);
    }
}
