/*
 * List variant that hands taps to the host activity instead of opening the detail screen.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.Context;

import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackFood;

import org.threeten.bp.LocalDate;

public class PackFoodListFragment2 extends PackFoodListFragment {
    private OnClickPackItemListener itemListener;

    /**
     * Taps do nothing when the host does not implement OnClickPackItemListener.
     */
    @Override
    public void onItemClick(PackFood item) {
        if (itemListener != null) {
            itemListener.onPackItemClick(item, getSelectedDate(), getSelectedMealType());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken from the host only when it implements the interface.
        if (context instanceof OnClickPackItemListener) {
            itemListener = (OnClickPackItemListener) context;
        }
    }

    public interface OnClickPackItemListener {
        void onPackItemClick(PackFood item, LocalDate date, MealType mealType);
    }
}
