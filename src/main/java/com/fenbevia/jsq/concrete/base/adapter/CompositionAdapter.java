/*
 * Binds a list of Composition entries to two-column rows. Each row shows the name with its
 * percentage in full-width brackets, and the gram amount with at most two decimals.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.Composition;

import java.text.DecimalFormat;
import java.util.Locale;

public class CompositionAdapter extends BaseRecycleAdapter<Composition, CompositionAdapter.Holder>{

    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    @Override
    public void bindItem(Holder holder, final int pos, final Composition item) {
        // Gives text such as "Fat（20%）". %2$d needs getPercent to return an integral type. A null
        // name blanks the whole label, percentage included.
        holder.nameView.setText(item.getName() == null ? "" : String.format(Locale.CHINA, "%1$s（%2$d%%）", item.getName(), item.getPercent()));
        // Trailing zeros are dropped, so 12.50 g shows as "12.5" and 3.0 g as "3".
        holder.numberView.setText(decimalFormat.format(item.getGram()));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.composition_item_layout, parent, false));
    }

    static class Holder extends RecyclerView.ViewHolder{
        TextView nameView;
        TextView numberView;

        public Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            numberView = (TextView) itemView.findViewById(R.id.common_number);
        }
    }
}
