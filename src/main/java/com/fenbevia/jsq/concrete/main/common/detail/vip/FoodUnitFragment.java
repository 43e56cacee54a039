/*
 * Offers a wheel of food units in a dialog and reports the chosen Unit to whichever listener it
 * finds on attach. newInstance stores a copy of the unit list and the current unit in the
 * arguments. onCreateView turns them into wheel labels, keeps the list on the wheel as a tag and
 * starts the wheel on the current unit. onClick maps the wheel's selected index back into that
 * list.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weigan.loopview.LoopView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class FoodUnitFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the unit list; the current unit goes under
     * "current".
     */
    public static final String ARG_INIT_TYPE = "init_type";

    private LoopView loopView;
    private OnSelectUnitListener listener;

    public static FoodUnitFragment newInstance(List<Unit> units) {
        // With no current unit, indexOf finds nothing in a list without null entries, and the
        // wheel opens on the first unit.
        return newInstance(units, null);
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is checked first, then the target fragment, then the parent fragment;
        // the first that implements the interface becomes the listener, and if none does it stays
        // null.
        if (context instanceof OnSelectUnitListener) {
            listener = (OnSelectUnitListener) context;
        } else if (getTargetFragment() instanceof OnSelectUnitListener) {
            listener = (OnSelectUnitListener) getTargetFragment();
        } else if (getParentFragment() instanceof OnSelectUnitListener) {
            listener = (OnSelectUnitListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_done:
                List<Unit> units;
                Unit selectedUnit;

                // The tag set in onCreateView holds the units in wheel order; without it the list
                // is empty and no unit can be chosen.
                if ((loopView.getTag(R.id.common_data) instanceof List)) {
                    units = (List<Unit>) loopView.getTag(R.id.common_data);
                } else {
                    units = new ArrayList<>(0);
                }

                if (loopView.getSelectedItem() >= 0
                        && loopView.getSelectedItem() < units.size()) {
                    selectedUnit = units.get(loopView.getSelectedItem());
                } else {
                    selectedUnit = null;
                }

                // The dialog stays open when no listener was found or the index is outside the
                // list; it dismisses only after delivering a unit.
                if (listener != null && selectedUnit != null) {
                    listener.onUnitSelected(selectedUnit);
                    dismiss();
                }
                break;
            // Tapping the blank area, or any other id, dismisses without a callback.
            case R.id.common_blank:
            default:
                dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.percent_layout, null);
        contentView.findViewById(R.id.common_done).setOnClickListener(this);
        contentView.findViewById(R.id.common_blank).setOnClickListener(this);
        ArrayList<Unit> units;
        if (getArguments() == null) {
            units = new ArrayList<>(0);
        } else {
            units = getArguments().getParcelableArrayList(ARG_INIT_TYPE);
        }
        // A list missing from the arguments is also treated as empty.
        if (units == null) {
            units = new ArrayList<>(0);
        }

        loopView = (LoopView) contentView.findViewById(R.id.common_loop_view);

        List<String> items = new ArrayList<>(units.size());
        for (Unit unit : units) {
            // A null name becomes an empty label, so each label keeps the same index as its unit.
            items.add(unit.getName() == null ? "" : unit.getName());
        }
        loopView.setNotLoop();
        loopView.setItems(items);
        loopView.setItemsVisibleCount(2);
        loopView.setTextSize(20);
        loopView.setTag(R.id.common_data, units);

        Unit current;
        if (getArguments() == null) {
            current = new Unit();
        } else {
            current = getArguments().getParcelable("current");
        }

        // indexOf compares with Unit.equals: for units A, B, C with current B the wheel starts at
        // index 1, and an absent or null current falls back to 0.
        int position = units.indexOf(current);
        if (position < 0) {
            position = 0;
        }

        loopView.setInitPosition(position);
        loopView.setCurrentPosition(position);
        return contentView;
    }

    public static FoodUnitFragment newInstance(List<Unit> units, Unit current) {
        FoodUnitFragment fragment = new FoodUnitFragment();
        Bundle args = new Bundle(2);
        // The units are copied into an ArrayList because putParcelableArrayList takes one.
        args.putParcelableArrayList(ARG_INIT_TYPE, new ArrayList<>(units));
        args.putParcelable("current", current);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnSelectUnitListener {
        void onUnitSelected(Unit unit);
    }
}
