/*
 * Calorie progress adapter whose only change is how each row's gap is shown; construction and the
 * rest of binding come from CalorieProgressAdapter.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenbevia.jsq.concrete.base.bean.BaseProgress;

import java.util.List;

public class NutritionProgressAdapter extends CalorieProgressAdapter {
    public NutritionProgressAdapter(@Nullable View headerView, @Nullable Context context) {
        super(headerView, context);
    }

    public NutritionProgressAdapter(@Nullable View headerView, @Nullable List<BaseProgress> data, @Nullable View footerView, @Nullable Context context) {
        super(headerView, data, footerView, context);
    }

    @Override
    protected void bindGap(Holder holder, BaseProgress progress, int position){
        // Number and unit are joined with no space, using the parent's decimalFormat for the gap
        // value.
        holder.gapText.setText(String.format("%s%s", decimalFormat.format(progress.getGap()), progress.getUnit()));
    }
}
