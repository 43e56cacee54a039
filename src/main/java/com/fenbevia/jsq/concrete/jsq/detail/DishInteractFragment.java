/*
 * Shows one detected dish's name, level icon, percent, unit, weight and calories, and lets the
 * user change the percent and unit through dialogs whose choices come back through
 * onPercentSelected and onUnitSelected. The chosen percent, the chosen unit and the unit list are
 * kept as view tags on percentView and unitView, not as fields, so every reader falls back to 100
 * percent, a new Unit or an empty list when a tag is absent. Each change runs updateNutrition,
 * which recomputes weight and calories, passes them to the host's OnDishConfigListener and
 * refreshes the child MaterialFragment tagged "material". bindDetail writes to views and tags, so
 * it must run after createView; it also sets detail, which updateNutrition needs before it does
 * any work.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.main.common.detail.MaterialFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.PercentFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.OnDishConfigListener;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.util.JSQUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DishInteractFragment extends BaseFragment implements View.OnClickListener, PercentFragment.OnSelectPercentListener, FoodUnitFragment.OnSelectUnitListener {

    private TextView nameView, percentView, caloriesView, unitView, weightView;
    private ImageView levelView;
    /**
     * Holds the change-food button; bindDetail shows it only when the post param has alternate
     * items.
     */
    private View changeLayout;
    /**
     * Container of the child MaterialFragment; it starts hidden and its visibility follows the
     * selected state of the common_select button.
     */
    private View materialView;
    private OnClickChangeListener clickChangeListener;
    /**
     * Both listeners come from the host activity in onAttach and stay null when the host does not
     * implement them.
     */
    private OnDishConfigListener dishConfigListener;
    private DetectedFoodDetail detail;

    /**
     * Receives change-button clicks; materialHide is true when the material panel is hidden at the
     * time of the click.
     */
    public interface OnClickChangeListener {
        void onChangeClick(View v, boolean materialHide);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the root's own layout attributes from the XML
        // are not applied.
        View view = inflater.inflate(R.layout.new_dish_interact_layout, null);
        view.findViewById(R.id.common_select).setOnClickListener(this);
        nameView = (TextView) view.findViewById(R.id.name);
        changeLayout = view.findViewById(R.id.layout_change_food);
        changeLayout.findViewById(R.id.common_change).setOnClickListener(this);
        levelView = (ImageView) view.findViewById(R.id.common_level);
        caloriesView = (TextView) view.findViewById(R.id.common_calories);
        weightView = (TextView) view.findViewById(R.id.common_weight);
        materialView = view.findViewById(R.id.common_material);
        // The panel starts hidden, matching the unselected state of the select button.
        materialView.setVisibility(View.GONE);
        percentView = (TextView) view.findViewById(R.id.food_weight_percentage);
        percentView.setOnClickListener(this);
        unitView = (TextView) view.findViewById(R.id.food_dish_unit);
        unitView.setOnClickListener(this);

        return view;
    }

    /**
     * Returns false before createView has run, because materialView is still null then.
     */
    public boolean isMaterialVisible() {
        return materialView != null && materialView.getVisibility() == View.VISIBLE;
    }

    /**
     * Simulates a click on the select button so that onClick flips both the selected state and the
     * panel together; it does nothing when the fragment is detached or has no view yet.
     */
    public void toggleMaterial() {
        if (getActivity() == null)
            return;
        View view = getView();
        if (view != null)
            view.findViewById(R.id.common_select).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_select:
                v.setSelected(!v.isSelected());
                // The button's selected flag decides visibility: the first click selects it and
                // shows the panel, the next click hides it.
                materialView.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.common_change:
                if (clickChangeListener != null)
                    clickChangeListener.onChangeClick(v, materialView.getVisibility() == View.GONE);
                break;
            case R.id.food_weight_percentage: {
                // The dialog opens on the last chosen percent; before any choice it opens on 100.
                int default_percent = 100;
                if (percentView.getTag(R.id.common_percent) instanceof Integer)
                    default_percent = (int) percentView.getTag(R.id.common_percent);
                // The view id is passed as the type, but onPercentSelected does not use the type
                // it receives back.
                PercentFragment percentFragment = PercentFragment.newInstance(default_percent, v.getId());
                percentFragment.setTargetFragment(this, 0);
                percentFragment.show(getFragmentManager(), null);
            }
            break;
            case R.id.food_dish_unit: {
                // With no unit chosen yet, a new Unit is the default; with no list set by
                // setUnitList, an empty list is shown.
                Unit default_unit;
                if (v.getTag(R.id.common_type) instanceof Unit)
                    default_unit = (Unit) v.getTag(R.id.common_type);
                else
                    default_unit = new Unit();

                List<Unit> unitList;
                if (v.getTag(R.id.common_list_id) instanceof List)
                    unitList = (List<Unit>) v.getTag(R.id.common_list_id);
                else
                    unitList = new ArrayList<>(0);
                FoodUnitFragment unitFragment = FoodUnitFragment.newInstance(unitList, default_unit);
                unitFragment.setTargetFragment(this, 0);
                unitFragment.show(getFragmentManager(), null);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements neither interface leaves both listeners null; change clicks are
        // then ignored, and updateNutrition stops before touching the views.
        if (context instanceof OnDishConfigListener)
            this.dishConfigListener = (OnDishConfigListener) context;
        if (context instanceof OnClickChangeListener)
            this.clickChangeListener = (OnClickChangeListener) context;
    }

    @Override
    public void onPercentSelected(int percent, int type) {
        // The tag is the stored state that the percent dialog and updateNutrition read back; for
        // example, 50 is shown as "50%".
        percentView.setTag(R.id.common_percent, percent);
        percentView.setText(String.format(Locale.CHINA, "%d%%", percent));
        updateNutrition();
    }

    @Override
    public void onUnitSelected(Unit unit) {
        // Stores the full Unit object as the current choice for updateNutrition and for the next
        // opening of the unit dialog.
        unitView.setTag(R.id.common_type, unit);
        unitView.setText(unit.getName());
        updateNutrition();
    }

    /**
     * update nutrition value of food  UI logic
     */
    private void updateNutrition() {

        // The results are applied on the UI thread. The whole update is dropped when the fragment
        // is detached, the host has no OnDishConfigListener, or before bindDetail has set detail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || dishConfigListener == null) return;

                // Only the null checks run on the worker thread; all view reads and writes happen
                // inside this posted runnable.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || detail == null) return;
                        final int percent = percentView.getTag(R.id.common_percent) instanceof Integer ? (int) percentView.getTag(R.id.common_percent) : 100;
                        final Unit unit = unitView.getTag(R.id.common_type) instanceof Unit ? (Unit) unitView.getTag(R.id.common_type) : new Unit();
                        double weight = JSQUtil.calcWeightByCount(percent, unit);
                        // Calories scale linearly with the percent: a unit value of 200 at 50
                        // percent gives 100. detail is set (checked above).
                        double calories = JSQUtil.calcWeightByUnit(unit, detail.getsCalories()) * percent / 100;
                        // The pattern keeps at most two decimals and drops trailing zeros: 123.456
                        // prints as 123.46 and 120.0 as 120.
                        DecimalFormat decimalFormat = new DecimalFormat("0.##");
                        if (caloriesView != null)
                            caloriesView.setText(decimalFormat.format(calories));
                        if (weightView != null)
                            weightView.setText(String.format(Locale.CHINA, "%s克", decimalFormat.format(weight)));

                        // The host receives the same percent, unit, weight and calories that were
                        // just displayed.
                        dishConfigListener.onConfigChanged(percent, unit, weight, calories);
                        // The material panel is refreshed only once its fragment, added in
                        // onActivityCreated, is attached; it gets the computed weight.
                        MaterialFragment materialFragment = (MaterialFragment) getChildFragmentManager().findFragmentByTag("material");
                        if (materialFragment != null && materialFragment.isAdded()) {
                            materialFragment.showMaterials(detail.getMaterialList());
                            materialFragment.showNutritionPercents(detail.getPercents(), weight);
                        }
                    }
                });
            }
        }).start();
    }

    public void setPercent(int percent) {
        // The type passed is 0, which onPercentSelected ignores.
        onPercentSelected(percent, 0);
    }

    public void setUnitById(int unitId) {
        List<Unit> list = this.unitView.getTag(R.id.common_list_id) instanceof List ? (List) this.unitView.getTag(R.id.common_list_id) : new ArrayList<Unit>(0);
        // Builds a lookup key from the id; indexOf matches through Unit.equals, and a matching
        // listed Unit replaces the bare key, otherwise the bare Unit(unitId) itself is selected.
        Unit unit = new Unit(unitId);
        int index = list.indexOf(unit);
        unit = index > -1 ? list.get(index) : unit;
        onUnitSelected(unit);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On re-creation the fragment manager still holds the tagged fragment, so the check
        // prevents adding a second MaterialFragment.
        if (getChildFragmentManager().findFragmentByTag("material") == null)
            getChildFragmentManager().beginTransaction().add(materialView.getId(), new MaterialFragment(), "material")
                    .commit();
    }

    public void setUnitList(List<Unit> units) {
        // Kept as a tag on unitView; the unit dialog and setUnitById both read it from there.
        this.unitView.setTag(R.id.common_list_id, units);
    }

    public void bind(DetectedFoodDetail detail, MealPostParam postParam) {
        bindDetail(detail, postParam, false);
    }

    /**
     * bind and display food's  various info
     *
     * @param detail             latest data of food
     * @param postParam          post param whose unit and percent are applied
     * @param hideUnitAndPercent hide food's percent and unit views
     */
    public void bindDetail(DetectedFoodDetail detail, MealPostParam postParam, boolean hideUnitAndPercent) {
        this.detail = detail;
        // A null list becomes a new list; a non-null list is detail's own, so adding the default
        // Unit to an empty one changes detail's list as well.
        List<Unit> unitList = detail.getUnitList() == null ? new ArrayList<Unit>(1) : detail.getUnitList();
        // Guarantees an entry at index 0 for the default unit id below.
        if (unitList.isEmpty()) unitList.add(new Unit());
        setUnitList(unitList);
        // A unit id of 0 or less counts as unset, so the first unit's id is written back into
        // postParam.
        if (postParam.getUnitId() <= 0) postParam.setUnitId(unitList.get(0).getId());
        // setUnitById and setPercent each call updateNutrition, so binding starts two background
        // updates, the second with both values set.
        setUnitById(postParam.getUnitId());
        setPercent(postParam.getPercent());
        List list = postParam.getDetectParam().getAlternateItems();
        // The change-food button is shown only when there are alternate items to switch to.
        changeLayout.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        nameView.setText(detail.getName() == null ? "" : detail.getName());
        // Only levels G, Y and R set an icon; any other level leaves the current image unchanged.
        switch (detail.getLevel()) {
            case G:
                levelView.setImageResource(R.drawable.ico_green2);
                break;
            case Y:
                levelView.setImageResource(R.drawable.ico_yellow2);
                break;
            case R:
                levelView.setImageResource(R.drawable.ico_red2);
                break;
        }

        // This only hides the views; passing false does not show them again after an earlier hide.
        if (hideUnitAndPercent) {
            percentView.setVisibility(View.GONE);
            unitView.setVisibility(View.GONE);
        }
        MaterialFragment materialFragment = (MaterialFragment) getChildFragmentManager().findFragmentByTag("material");
        if (materialFragment != null && materialFragment.isAdded()) {
            // At bind time the nutrition percents use the food's default quantity, whereas
            // updateNutrition later passes the computed weight.
            materialFragment.showMaterials(detail.getMaterialList() == null ? new ArrayList(0) : detail.getMaterialList());
            materialFragment.showNutritionPercents(detail.getPercents(), detail.getDefaultQuantity());
        }
    }
}
