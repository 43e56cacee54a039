/*
 * Builds the lower panel for unit-counted foods: a count field, a unit label that opens a
 * FoodUnitFragment picker, a notice line and a save button. The unit list and the current unit are
 * kept as tags on the unit label, so setUnitList must come before selectUnitById. Count edits,
 * unit changes and setCount all call recalculate. It reports the count and unit to the host
 * through whichever of the two listener interfaces the host implements. A sequence number lets
 * only the newest of several quick recalculations reach the listeners.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.quant;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.InteractFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.OnClickSaveFoodListener;

import java.util.ArrayList;
import java.util.List;

public class QuantInteractFragment extends InteractFragment implements View.OnClickListener, FoodUnitFragment.OnSelectUnitListener, TextWatcher, View.OnTouchListener {

    private EditText countText;
    private TextView unitText;
    private OnClickSaveFoodListener saveFoodListener;
    private OnCountUnitChangeListener countUnitChangeListener;
    private TextView saveBtn;
    private TextView noticeView;
    
    public void showNotice(){
        noticeView.setVisibility(View.VISIBLE);
    }
    public interface OnCountUnitChangeListener{
        void onCountUnitChanged(int count, Unit selectedUnit);
    }

    /**
     * A second callback type; the host may implement either or both, and each one it implements is
     * called on every reported change.
     */
    public interface OnCountUnitChangeListener2{
        void onCountUnitUpdated(int count, Unit selectedUnit);
    }

    @Override
    public void afterTextChanged(Editable s) {
        recalculate();
    }
    
    private OnCountUnitChangeListener2 countUnitChangeListener2;
    /**
     * Incremented on the UI thread for each recalculation; a result is delivered only while its
     * number is still the latest.
     */
    private int recalcSeq;
    /**
     * Parses on a new thread and calls the listeners on the UI thread; only the latest call reports.
     */
    private void recalculate() {
        // Text and unit are read here on the calling thread, so the worker thread only parses the
        // string.
        final String str = countText.getText() == null ? "" : countText.getText().toString().trim();
        // With no unit tag, a new Unit is used.
        final Unit selectedUnit = unitText.getTag(R.id.common_type) instanceof Unit ? (Unit) unitText.getTag(R.id.common_type) : new Unit();
        // If two changes come before the first worker posts back, they get numbers 1 and 2; the
        // callback for 1 finds recalcSeq at 2 and returns, so only the second count is reported.
        final int seq = ++recalcSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Empty or non-digit text counts as 0; the three-character filter keeps a typed
                // value at or below 999.
                final int count = str.matches("\\d+") ? Integer.parseInt(str) : 0;
                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the UI thread, the same thread that increments
                        // recalcSeq.
                        if(getActivity() == null || seq != recalcSeq){
                            return;
                        }
                        if (countUnitChangeListener != null) {
                            countUnitChangeListener.onCountUnitChanged(count, selectedUnit);
                        }
                        if(countUnitChangeListener2 != null){
                            countUnitChangeListener2.onCountUnitUpdated(count, selectedUnit);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }



    /**
     * Does nothing until addExtraLayout has set saveBtn; a null text is shown as empty.
     */
    public void setSaveButtonText(String s){

        if(saveBtn != null)
            saveBtn.setText(s == null ? "" : s);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof OnClickSaveFoodListener) {
            saveFoodListener = (OnClickSaveFoodListener) context;
        }
        // Host callbacks come from the attaching context by interface checks, so a host
        // implementing none of them gets no reports.
        if(context instanceof OnCountUnitChangeListener){
            countUnitChangeListener = (OnCountUnitChangeListener) context;
        }
        
        if(context instanceof OnCountUnitChangeListener2){
            countUnitChangeListener2 = (OnCountUnitChangeListener2) context;
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_save:
                hideKeyboard(saveBtn);
                if(saveFoodListener != null){
                    saveFoodListener.save();
                }
                break;
            case R.id.food_dish_unit:
                // The picker gets the list and the current unit from this view's tags, with an
                // empty list or a new Unit when a tag is missing, and this fragment as its target.
                Unit currentUnit = v.getTag(R.id.common_type) instanceof Unit ? (Unit) v.getTag(R.id.common_type) : new Unit();
                FoodUnitFragment fragment = FoodUnitFragment.newInstance((
                        List<Unit>) (v.getTag(R.id.common_list_id) instanceof List ? v.getTag(R.id.common_list_id) : new ArrayList<Unit>(0)), currentUnit);
                fragment.setTargetFragment(this, 0);
                fragment.show(getFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger release the whole count is selected so typing replaces it; returning false
        // lets the EditText still handle the touch.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            countText.setSelectAllOnFocus(true);
            countText.selectAll();
        }
        return false;
    }

    public void setCount(int count) {
        // Values above 999 are clamped to match the three-character field, so 1500 becomes 999.
        if(count > 999){
            count = 999;
        }
        // setText already triggers afterTextChanged; the explicit call below adds another
        // recalculation, and the sequence number keeps only the last.
        countText.setText(String.valueOf(count));
        countText.setSelection(countText.getText().length());
        recalculate();
    }

    public void setNoticeText(int textId){
        noticeView.setText(textId);
    }
    
    public void selectUnitById(int unitId) {
        // Uses the list stored by setUnitList; without it, the lookup list is empty.
        List<Unit> unitList = (List<Unit>) (unitText.getTag(R.id.common_list_id) instanceof List ? unitText.getTag(R.id.common_list_id) : new ArrayList<>(0));

        // indexOf compares the stored units with a Unit built from the id; if none matches, that
        // bare Unit is applied as is.
        Unit selectedUnit = new Unit(unitId);
        int index = unitList.indexOf(selectedUnit);
        selectedUnit = index > -1 ? unitList.get(index) : selectedUnit;

        applyUnit(selectedUnit);
    }

    /**
     * Stores the unit in the tag that recalculate reads, then reports the change.
     */
    private void applyUnit(Unit unit) {
        unitText.setTag(R.id.common_type, unit);
        unitText.setText(unit.getName());

        recalculate();
    }

    @Override
    protected void addExtraLayout(FrameLayout parent, LayoutInflater inflater) {
        super.addExtraLayout(parent, inflater);
        View view = inflater.inflate(R.layout.quant_food_interact_layout, null);
        view.findViewById(R.id.food_dish_unit).setOnClickListener(this);
        noticeView = (TextView) view.findViewById(R.id.tv_notice); 
        saveBtn = (TextView) view.findViewById(R.id.common_save); //保存按钮
        saveBtn.setOnClickListener(this);
        // A non-empty "plan_tab" argument hides the save button.
        if(getArguments() != null && !TextUtils.isEmpty(getArguments().getString("plan_tab"))){
            saveBtn.setVisibility(View.GONE);
        }
        countText = (EditText) view.findViewById(R.id.food_count);
        // At most three characters, so typed counts stay between 0 and 999.
        countText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        countText.addTextChangedListener(this);
        countText.setOnTouchListener(this);
        unitText = (TextView) view.findViewById(R.id.food_dish_unit);
        unitText.setOnClickListener(this);
        //隐藏说明
        view.findViewById(R.id.common_hint).setVisibility(View.GONE);

        parent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onUnitSelected(Unit unit) {
        unitText.setTag(R.id.common_type, unit);
        unitText.setText(unit.getName());
        // Picking a unit resets the count to 1; both the setText recalculation and the explicit
        // one run, and only the last reports.
        countText.setText("1");
        recalculate();
    }

    /**
     * Only stores the list; nothing is selected or recalculated until selectUnitById.
     */
    public void setUnitList(List<Unit> unitList){
        unitText.setTag(R.id.common_list_id, unitList);
    }
}
