/*
 * Binds a list of integer tick values to CalibrationItemView cells, labelling a cell only when its
 * value lies in the owning CalibrationRecyclerView's allowed range, which is read from that view
 * at each bind.
 */
package com.fenbevia.jsq.widget.calibration_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;

import java.util.List;

public class CalibrationAdapter extends BaseRecycleAdapter<Integer, CalibrationAdapter.ViewHolder> {

    private Context context;

    private CalibrationRecyclerView recyclerView;

    public CalibrationAdapter(List<Integer> dataRes, Context context, CalibrationRecyclerView recyclerView) {
        super(dataRes);
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public void bindItem(ViewHolder holder, int position, Integer item) {
        // The lower bound is minValue - 2: with the default minimum 1, value 0 gets a label while
        // -5 and below show blank; cells already on screen keep their text until they are bound
        // again.
        if(item >= recyclerView.getMinValue() - 2 && item <= recyclerView.getMaxValue()) {
            holder.calibrationView.setText(item + "");
        } else {
            holder.calibrationView.setText("");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CalibrationItemView itemView = new CalibrationItemView(context);
        return new ViewHolder(itemView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        CalibrationItemView calibrationView;

        public ViewHolder(View itemView) {
            super(itemView);
            calibrationView = (CalibrationItemView) itemView;
        }
    }

}
