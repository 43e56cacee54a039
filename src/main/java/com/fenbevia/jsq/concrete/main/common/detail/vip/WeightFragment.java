/*
 * Lets the user pick a whole weight from MIN_WEIGHT to MAX_WEIGHT on a wheel dialog and reports it
 * to a listener found on attach. newInstance stores the starting weight. onCreateView builds one
 * label per value and positions the wheel, and onClick turns the selected index back into a
 * weight.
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
import com.fenbevia.jsq.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class WeightFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Used only when there are no arguments or no stored weight.
     */
    public static final int DEFAULT_WEIGHT = 101;
    /**
     * BaseVipFoodDetailActivity.save rejects totals above this same limit.
     */
    public static final int MAX_WEIGHT = 3000;
    public static final int MIN_WEIGHT = 1;

    public static final String ARG_INIT_WEIGHT = "init_weight";


    private LoopView loopView;
    private OnSelectWeightListener listener;


    public static WeightFragment newInstance(int weight) {
        WeightFragment fragment = new WeightFragment();
        Bundle args = new Bundle(2);
        // A negative weight is stored as 0, which later opens the wheel at 1.
        args.putInt(ARG_INIT_WEIGHT, weight < 0 ? 0 : weight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Lookup order is host context, then target fragment, then parent fragment; if none
        // implements the interface, done just dismisses.
        if (context instanceof OnSelectWeightListener) {
            listener = (OnSelectWeightListener) context;
        } else if (getTargetFragment() instanceof OnSelectWeightListener) {
            listener = (OnSelectWeightListener) getTargetFragment();
        } else if (getParentFragment() instanceof OnSelectWeightListener) {
            listener = (OnSelectWeightListener) getParentFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_done:
                if (listener != null) {
                    // Item i holds the label i + 1, so the reported weight is index + 1; index 249
                    // reports 250.
                    listener.onWeightSelected(loopView.getSelectedItem() + 1);
                }
                // falls through: the dialog is dismissed either way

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

        int weight = getArguments() == null ? DEFAULT_WEIGHT : getArguments().getInt(ARG_INIT_WEIGHT, DEFAULT_WEIGHT);
        // Out-of-range values, such as 3500, open the wheel at the last item, 3000.
        if (weight < 0 || weight > MAX_WEIGHT) {
            weight = MAX_WEIGHT;
        }
        loopView = (LoopView) contentView.findViewById(R.id.common_loop_view);

        // Builds 3000 labels, 1 through 3000, in index order.
        List<String> items = new ArrayList<>(MAX_WEIGHT);
        for (int i = MIN_WEIGHT; i <= MAX_WEIGHT; ++i) {
            items.add(String.valueOf(i));
        }
        loopView.setItems(items);
        loopView.setItemsVisibleCount(5);
        loopView.setTextSize(20);

        // Weight 250 maps to index 249; weight 0 gives -1, which is clamped to the first item, 1.
        int position = weight - 1;
        if (position < 0) {
            position = 0;
        }
        loopView.setInitPosition(position);
        loopView.setCurrentPosition(position);
        return contentView;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    public interface OnSelectWeightListener {
        void onWeightSelected(int weight);
    }

}
