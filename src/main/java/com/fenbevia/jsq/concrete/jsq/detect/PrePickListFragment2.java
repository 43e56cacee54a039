/*
 * A variant of the pre-pick list that passes a tapped search result to its host activity through
 * OnClickFooItemListener, together with the parent's currently selected date and meal type. It
 * also hides the blank and camera areas of the inherited layout.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;

import java.util.List;

import org.threeten.bp.LocalDate;

public class PrePickListFragment2 extends PrePickListFragment {
    private OnClickFooItemListener itemListener;

    @Override
    public void onSearchItemClick(DetectItem item, List<DetectItem> items, SearchFoodFragment fragment) {
        // Only hosts implementing OnClickFooItemListener receive picks; otherwise the click is
        // dropped. The items list and fragment are not used.
        if (itemListener != null) {
            itemListener.onFoodItemClick(item, getSelectedDate(), getSelectedMealType());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is captured at attach time, so the host activity must implement the
        // interface before this fragment is attached.
        if (context instanceof OnClickFooItemListener) {
            itemListener = (OnClickFooItemListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // The null check covers a parent that returns no view, and findViewById expects both ids
        // to exist in the inherited layout.
        if (contentView != null) {
            contentView.findViewById(R.id.common_blank).setVisibility(View.GONE);
            contentView.findViewById(R.id.camera_layout).setVisibility(View.GONE);
        }
        return contentView;
    }

    /**
     * The host activity implements this callback; date and meal type are read from the parent
     * fragment at click time.
     */
    public interface OnClickFooItemListener {
        void onFoodItemClick(DetectItem item, LocalDate date, MealType mealType);
    }
}
