/*
 * Shows a food's material list and up to three nutrition rings, each with a gram amount.
 * createView inflates the layout and creates the title view and adapter, and showMaterials and
 * showNutritionPercents fill them, so both must run only after the view exists. showMaterials
 * hides the title when the list is empty. showNutritionPercents shows one ring for each of the
 * first three entries and hides the unused rings and spacers.
 */
package com.fenbevia.jsq.concrete.main.common.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.MaterialAdapter;
import com.fenbevia.jsq.concrete.base.bean.Material;
import com.fenbevia.jsq.concrete.base.bean.NutritionPercent;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.widget.progress.SingleCirclePercentLayout;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class MaterialFragment extends BaseFragment {
    /**
     * Title above the material list, hidden whenever showMaterials gets an empty list.
     */
    private TextView titleView;
    private MaterialAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.material_layout, parent, false);
        titleView = view.findViewById(R.id.title);
        RecyclerView rv = view.findViewById(R.id.recycle_view);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Kept in a field so showMaterials can replace the items later without looking up the
        // RecyclerView again.
        rv.setAdapter(adapter = new MaterialAdapter());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void showMaterials(List<Material> materials) {
        if (materials.size() == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        adapter.setItems(materials);
    }

    public void showNutritionPercents(List<NutritionPercent> percents, double weight) {
        // Nothing changes for a null or empty list, or before the fragment's view exists, so rings
        // from an earlier call stay as they were.
        if (percents == null || percents.isEmpty() || getView() == null) {
            return;
        }
        // Spacers and rings are shown by count; with two entries, spacer0 to spacer2 and progress1
        // and progress2 are visible, while spacer3 and progress3 are gone.
        getView().findViewById(R.id.spacer0).setVisibility(percents.size() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.spacer1).setVisibility(percents.size() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.spacer2).setVisibility(percents.size() > 1 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.spacer3).setVisibility(percents.size() > 2 ? View.VISIBLE : View.GONE);

        getView().findViewById(R.id.progress1).setVisibility(percents.size() > 0 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.progress2).setVisibility(percents.size() > 1 ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.progress3).setVisibility(percents.size() > 2 ? View.VISIBLE : View.GONE);

        View holder = null;
        // Entry i goes to ring i+1; entries from the fourth on map to a null holder and are
        // skipped.
        for (int i = 0; i < percents.size(); i++) {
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

            NutritionPercent percent = percents.get(i);
            // A null name reaches the ring as an empty string. The gram text scales the entry's
            // weight by the given weight over 100: weight 250 and entry weight 20 give 250 / 100 *
            // 20 = 50, shown as "50克". The "0.##" pattern keeps at most two decimals and drops
            // trailing zeros, so 12.5 stays "12.5".
            if (holder != null) {
                ((SingleCirclePercentLayout) holder.findViewById(R.id.common_progress))
                        .showProgress(percent.getName() == null ? "" : percent.getName(), percent.getPercent());
                ((TextView) holder.findViewById(R.id.common_weight)).setText(
                        String.format(Locale.CHINA, "%s克", new DecimalFormat("0.##").format(weight / 100 * percent.getWeight()))
                );
            }
        }

    }

    @Deprecated
    public interface OnForwardMoreMaterialListener {
        void onForwardMore();
    }
}
