/*
 * Builds the lower panel for weight-based foods: an editable weight, a percentage label that opens
 * a PercentFragment picker, a hint that opens DishUsageFragment, and a save button. Weight edits
 * and percentage choices both run recalculateWeight. It reads the typed weight and the percentage
 * kept as a tag on the percentage label, then passes both to the host activity through
 * OnFoodWeightChangeListener. The percentage lives only in that view tag, so addExtraLayout must
 * have run before setPercent, setWeight or any recalculation. Save clicks are forwarded to the
 * host as OnClickSaveFoodListener.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.nondish;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.common.detail.vip.InteractFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.OnClickSaveFoodListener;
import com.fenbevia.jsq.concrete.main.common.detail.vip.PercentFragment;

import java.util.Locale;

public class NoDishInteractFragment extends InteractFragment implements View.OnClickListener, TextWatcher, PercentFragment.OnSelectPercentListener {

    private EditText mWeightView;
    private OnClickSaveFoodListener saveFoodListener;
    /**
     * Set in onAttach only when the host implements the interface; without it, weight changes are
     * parsed but not reported.
     */
    private OnFoodWeightChangeListener weightChangeListener;
    private TextView tvSave;

    public interface OnFoodWeightChangeListener{
        void onWeightChanged(double weight, int percent);
    }


    /**
     * Every edit, including the setText in setWeight, triggers a recalculation.
     */
    @Override
    public void afterTextChanged(Editable s) {
        recalculateWeight();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }
    /**
     * Parses on the UI thread, in the order of the edits, and calls the listener there.
     */
    private void recalculateWeight() {
        mWeightView.post(new Runnable() {
            @Override
            public void run() {

                String str = mWeightView.getText() == null ? "0" : mWeightView.getText().toString().trim();
                // Only plain digit strings count, so empty text, "1.5" or "-3" give weight 0; the
                // seven-character limit keeps a valid number within int range.
                double weight = str.matches("\\d+") ? Integer.parseInt(str) : 0;
                // With no percentage tag yet, 100 is used.
                int percent = mPercentText.getTag(R.id.common_percent) instanceof Integer ? (Integer) mPercentText.getTag(R.id.common_percent) : 100;

                // The outer Runnable already runs on the UI thread, so runOnUiThread runs this at
                // once; the getActivity checks skip reporting once the fragment is detached.
                if(getActivity() != null && weightChangeListener != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null){
                                return;
                            }
                            
                            weightChangeListener.onWeightChanged(weight, percent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing until addExtraLayout has set tvSave; a null text is shown as empty.
     */
    public void setSaveButtonText(String text){

        if(tvSave != null)
            tvSave.setText(text == null ? "" : text);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host callbacks come from the attaching context by interface checks; a host implementing
        // neither gets no callbacks.
        if(context instanceof OnClickSaveFoodListener) {
            saveFoodListener = (OnClickSaveFoodListener) context;
        }
        if(context instanceof OnFoodWeightChangeListener){
            weightChangeListener = (OnFoodWeightChangeListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.none_yd_food_weight_percentage:
                // The picker opens at the current percentage, or 100 if none is set, with this
                // fragment, which implements OnSelectPercentListener, as its target.
                PercentFragment percentFragment = 
                        PercentFragment.newInstance(mPercentText.getTag(R.id.common_percent) instanceof Integer ? (Integer) mPercentText.getTag(R.id.common_percent) : 100, v.getId());
                percentFragment.setTargetFragment(this, 0);
                percentFragment.show(getFragmentManager(), null);
                break;
            case R.id.food_weight_modify_layout:
                // The keyboard is raised for the weight field 200 ms after the tap, not at once.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(mWeightView);
                    }
                }, 200);
                break;
            case R.id.common_hint:
                new DishUsageFragment().show(getFragmentManager(), null);
                break;
            case R.id.common_save:
                // The keyboard is hidden before the host's save runs.
                hideKeyboard(tvSave);
                if(saveFoodListener != null){
                    saveFoodListener.save();
                }
                break;
        }
    }

    /**
     * Goes through onPercentSelected with target id 0, so a programmatic change updates the label
     * and recalculates just as a picker choice does.
     */
    public void setPercent(int percent){
        onPercentSelected(percent, 0);
    }


    @Override
    protected void addExtraLayout(FrameLayout parent, LayoutInflater inflater) {
        super.addExtraLayout(parent, inflater);
        // Inflated without a parent and attached at the end with full width and wrapped height.
        View view = inflater.inflate(R.layout.no_dish_food_interact_layout, null);
        view.findViewById(R.id.common_hint).setOnClickListener(this);
        view.findViewById(R.id.food_weight_modify_layout).setOnClickListener(this);

        // Hides the inherited weight display; this panel shows the weight in its own editable
        // field.
        setWeightVisibility(View.INVISIBLE);
        tvSave = (TextView) view.findViewById(R.id.common_save); // 保存按钮
        tvSave.setOnClickListener(this);

        mPercentText = (TextView) view.findViewById(R.id.none_yd_food_weight_percentage); // 百分比
        mPercentText.setOnClickListener(this);

        mWeightView = (EditText) view.findViewById(R.id.food_weight_modify); // 重量指示
        mWeightView.addTextChangedListener(this);
        // At most seven characters, so the parsed weight stays at or below 9,999,999 and fits in
        // an int.
        mWeightView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        mWeightView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard for this field's window.
                if(!hasFocus){
                    InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(manager != null){
                        manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });

        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The weight is truncated to a whole number, so 120.8 becomes "120"; setText fires
     * afterTextChanged, so the host is notified too.
     */
    public void setWeight(double weight){
        mWeightView.setText(String.valueOf((int) weight));
        mWeightView.setSelection(mWeightView.length());
    }

    /**
     * The percentage is kept as text for display and as the tag R.id.common_percent;
     * recalculations read only the tag.
     */
    private TextView mPercentText;

    

    @Override
    public void onPercentSelected(int percent, int targetViewId) {
        // The tag is set before recalculating because recalculateWeight reads the percentage from
        // it.
        mPercentText.setTag(R.id.common_percent, percent);
        // Formats 75 as "75%".
        mPercentText.setText(String.format(Locale.CHINA, "%d%%", percent));
        recalculateWeight();
    }

}
