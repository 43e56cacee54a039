/*
 * Lists Material entries with their amounts under an optional title view and above an optional
 * footer. Each row shows the name, then the amount formatted by decimalFormat with the unit
 * appended directly after it. The shorter constructors chain down to the three-argument one,
 * supplying no title, an empty list and no footer where these are not given.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.Material;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialAdapter extends HeaderFooterAdapter<Material, MaterialAdapter.Holder> {

    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 2.50 shows as "2.5", 3.0 as "3"
     * and 1.256 as "1.26".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    public MaterialAdapter() {
        this(null);
    }

    public MaterialAdapter(@Nullable View footerView) {
        this(null, new ArrayList<Material>(0), footerView);
    }

    public MaterialAdapter(@Nullable View titleView, @Nullable List<Material> items, @Nullable View footerView) {
        super(titleView, items, footerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.material_item_layout, parent, false));
    }

    @Override
    public void bindItemAt(Holder viewHolder, Material itemEntity, int position) {
        viewHolder.nameView.setText(itemEntity.getName() == null ? "" : itemEntity.getName());
        // The unit is appended with no space between it and the number.
        viewHolder.numView.setText(String.format(Locale.CHINA, "%s%s", decimalFormat.format(itemEntity.getNum()), itemEntity.getUnit()));
    }

    static class Holder extends BaseHolder {

        TextView nameView;
        TextView numView;
        TextView titleView;

        public Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            numView = (TextView) itemView.findViewById(R.id.num_id);
            titleView= (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
