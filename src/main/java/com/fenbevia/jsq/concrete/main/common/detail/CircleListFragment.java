/*
 * Shows the total calories and up to three nutrition circles, each with a name and a gram amount
 * for a given portion weight. updateNutrition does nothing when the list is empty or the view does
 * not exist yet, so callers wait until the fragment is added.
 */
package com.fenbevia.jsq.concrete.main.common.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.widget.progress.SingleCirclePercentLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class CircleListFragment extends BaseFragment {
    @Deprecated
    public interface OnForwardMoreMaterialListener {
        void onForwardMore();
    }
    /**
     * Pattern 0 rounds calories to a whole number, so 123.6 shows as 124.
     */
    private DecimalFormat caloriesFormat = new DecimalFormat("0");

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * weight is the portion in grams, and cal is the calories shown as text.
     */
    public void updateNutrition(List<PackNutrition> nutritions, int weight, double cal) {
        if (null == nutritions || nutritions.isEmpty()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        ((TextView)getView().findViewById(R.id.common_calories)).setText(caloriesFormat.format(cal));
        // After the empty check, the first spacer pair and the first circle always show. The
        // second and third show when there are two and three items.
        getView().findViewById(R.id.spacer0).setVisibility(nutritions.size() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.spacer1).setVisibility(nutritions.size() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.spacer2).setVisibility(nutritions.size() > 1 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.spacer3).setVisibility(nutritions.size() > 2 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.progress1).setVisibility(nutritions.size() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.progress2).setVisibility(nutritions.size() > 1 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.progress3).setVisibility(nutritions.size() > 2 ? View.VISIBLE : View.GONE);

        View holder = null;
        // Items past the third have no holder and are skipped.
        for (int i = 0; i < nutritions.size(); i++) {
            switch (i) {
                case 0:
                    holder = getView().findViewById(R.id.progress1);
                    break;
                case 1:
                    holder = getView().findViewById(R.id.progress2);
                    break;
                case 2:
                    holder = getView().findViewById(R.id.progress3);
                    break;
                default:
                    holder = null;
                    break;
            }
            PackNutrition nutrition = nutritions.get(i);
            // The gram text scales the item's weight per 100 g by the portion, and trailing zeros
            // are dropped. A 250 g portion with an item weight of 3.3 gives 8.25克, and an item
            // weight of 12 gives 30克.
            if (holder != null) {
                // The percent passes through BigDecimal.valueOf before it is narrowed to float for
                // the circle.
                BigDecimal decimal = BigDecimal.valueOf(nutrition.getPercent());
                ((SingleCirclePercentLayout)holder.findViewById(R.id.common_progress)).showProgress("", decimal.floatValue());
                ((SingleCirclePercentLayout)holder.findViewById(R.id.common_progress)).setAboveTvVisible(View.GONE);
                ((SingleCirclePercentLayout)holder.findViewById(R.id.common_progress)).setBelowTvTextColor(R.color.blue_83BBE8);
                ((TextView)holder.findViewById(R.id.tv_name)).setText(nutrition.getName() != null ? nutrition.getName() : "");
                ((TextView)holder.findViewById(R.id.common_weight)).setText(String.format(Locale.CHINA, "%s克", new DecimalFormat("0.##").format(weight/100d * nutrition.getWeight())));
            }
        }
    }

    /**
     * createView inflates this layout, so a subclass can override it to use another.
     */
    protected int getLayoutId() {
        return R.layout.material_list_header2;
    }
}
