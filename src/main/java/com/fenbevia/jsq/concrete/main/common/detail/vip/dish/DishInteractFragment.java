/*
 * Bottom panel for the dish screen, holding a save button, a percent label and a unit label. The
 * current percent, the selected unit and the unit list are kept as view tags on those labels.
 * Every change of percent or unit, whether from the pickers or from the host's setters, goes
 * through dispatchPercentChange to the host's OnDishPercentChangeListener. The host supplies both
 * listeners in onAttach, and addExtraLayout must run before the setters because they use the views
 * it assigns.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.dish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.InteractFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.OnClickSaveFoodListener;
import com.fenbevia.jsq.concrete.main.common.detail.vip.PercentFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Deprecated
public class DishInteractFragment extends InteractFragment implements View.OnClickListener,
        PercentFragment.OnSelectPercentListener, FoodUnitFragment.OnSelectUnitListener {

    private OnClickSaveFoodListener saveListener;
    private OnDishPercentChangeListener percentListener;
    private TextView saveView, percentView, unitView;

    public interface OnDishPercentChangeListener {
        void onDishPercentChanged(int percent, Unit unit);
    }

    /**
     * Reads the percent and unit tags on a worker thread, defaulting to 100 and a new Unit. It
     * then posts the callback to the UI thread, only while the fragment still has an activity.
     */
    private void dispatchPercentChange() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int percent = percentView.getTag(R.id.common_percent) instanceof Integer ?
                        (int) percentView.getTag(R.id.common_percent) : 100;
                final Unit unit = (unitView.getTag(R.id.common_type) instanceof Unit) ?
                        (Unit) unitView.getTag(R.id.common_type) : new Unit();
                if (getActivity() != null && percentListener != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                percentListener.onDishPercentChanged(percent, unit);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void setSaveText(String text) {
        if (saveView != null) {
            saveView.setText(text == null ? "" : text);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each listener is set only when the host implements it; otherwise save clicks and percent
        // changes reach no one.
        if (context instanceof OnClickSaveFoodListener) {
            saveListener = (OnClickSaveFoodListener) context;
        }
        if (context instanceof OnDishPercentChangeListener) {
            percentListener = (OnDishPercentChangeListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_save:
                hideKeyboard(saveView);
                if (saveListener != null) {
                    saveListener.save();
                }
                break;
            case R.id.food_weight_percentage: {
                // The picker opens at the last chosen percent, or at 100 when none has been set
                // yet.
                final int percent = percentView.getTag(R.id.common_percent) instanceof Integer ?
                        (int) percentView.getTag(R.id.common_percent) : 100;
                final PercentFragment percentFragment = PercentFragment.newInstance(percent, v.getId());
                percentFragment.setTargetFragment(this, 0);
                percentFragment.show(getFragmentManager(), null);
                break;
            }
            case R.id.food_dish_unit: {
                // The unit picker receives the list stored by setUnitList and the current unit, or
                // an empty list when no list was given.
                final Unit unit = v.getTag(R.id.common_type) instanceof Unit ? (Unit) v.getTag(R.id.common_type) : new Unit();
                final FoodUnitFragment fragment = FoodUnitFragment.newInstance(v.getTag(R.id.common_list_id) instanceof List ?
                        (List) v.getTag(R.id.common_list_id) : new ArrayList(0), unit);
                fragment.setTargetFragment(this, 0);
                fragment.show(getFragmentManager(), null);
                break;
            }
        }
    }

    public void setPercent(int percent) {
        // Reuses the picker callback with an id of 0, so a percent set by the host updates the
        // label and notifies the host just as a user choice would.
        onPercentSelected(percent, 0);
    }

    public void setUnitId(int unitId) {
        final List<Unit> units = (unitView.getTag(R.id.common_list_id) instanceof List) ?
                (List<Unit>) unitView.getTag(R.id.common_list_id) : new ArrayList<Unit>(0);
        final Unit unit = new Unit(unitId);
        // Finds the full unit in the stored list with indexOf, so matching follows Unit's
        // equality. When the unit is absent, the bare Unit built from the id is shown instead.
        int idx = units.indexOf(unit);
        onUnitSelected(idx > -1 ? units.get(idx) : unit);
    }

    @Override
    protected void addExtraLayout(FrameLayout parent, LayoutInflater inflater) {
        super.addExtraLayout(parent, inflater);
        final View content = inflater.inflate(R.layout.dish_food_interact_layout, null);
        content.findViewById(R.id.food_weight_percentage).setOnClickListener(this);
        content.findViewById(R.id.food_dish_unit).setOnClickListener(this);
        saveView = content.findViewById(R.id.common_save);
        saveView.setOnClickListener(this);
        percentView = content.findViewById(R.id.food_weight_percentage);
        percentView.setOnClickListener(this);
        unitView = content.findViewById(R.id.food_dish_unit);
        unitView.setOnClickListener(this);
        parent.addView(content, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPercentSelected(int percent, int id) {
        percentView.setTag(R.id.common_percent, percent);
        // A percent of 75 is shown as 75%.
        percentView.setText(String.format(Locale.CHINA, "%d%%", percent));
        dispatchPercentChange();
    }

    @Override
    public void onUnitSelected(Unit unit) {
        // dispatchPercentChange and the unit picker read this tag back, so it must be set before
        // dispatching.
        unitView.setTag(R.id.common_type, unit);
        unitView.setText(unit.getName());
        dispatchPercentChange();
    }

    public void setUnitList(List<Unit> units) {
        // Only stores the list; nothing is redrawn or dispatched until setUnitId runs or the user
        // picks a unit.
        unitView.setTag(R.id.common_list_id, units);
    }
}
