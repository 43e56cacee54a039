/*
 * A single-choice list of text options. The row at selectedPosition is drawn selected. Tapping a
 * row makes it the selection, redraws all rows and reports the new index as a string.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;

import java.util.List;

public class SportLevelAdapter extends BaseRecycleAdapter<String, SportLevelAdapter.Holder> implements View
        .OnClickListener {

    public SportLevelAdapter(List<String> dataList) {
        super(dataList);
    }

    @Override
    public void onClick(View view) {
        // Only the row container is handled. The tag is the position from bindItem.
        if (view.getId() == R.id.container_id) {// view caught click
            // A missing or non-Integer tag gives -1, which leaves no row selected.
            selectedPosition = view.getTag(R.id.common_position) instanceof Integer ? (Integer) view.getTag(R
                    .id.common_position) : -1;
            notifyDataSetChanged();
            if (itemClickListener != null) {
                // The listener gets the index as text, so a tap on position 2 sends "2".
                itemClickListener.onItemClick(String.valueOf(selectedPosition));
            }
        }
    }

    /**
     * Index of the highlighted row. The first row starts selected, and -1 means none.
     */
    private int selectedPosition = 0;

    @Override
    public void bindItem(Holder holder, int position, String data) {
        // The position is stored on the row for onClick and rewritten on each bind, because rows
        // are recycled.
        holder.itemView.setTag(R.id.common_position, position);
        holder.text.setText(data == null ? "" : data);
        holder.text.setSelected(position == selectedPosition ? true : false);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_choice, parent, false));
        holder.itemView.setOnClickListener(SportLevelAdapter.this);
        return holder;
    }

    static class Holder extends BaseHolder {

        TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.common_text_view_id);
        }
    }

}
