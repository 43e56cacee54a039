/*
 * Shows the same list as MaterialAdapter but inflates rows from a second layout, which must also
 * contain the name and num_id views that bindItemAt writes to.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;

public class MaterialAdapter2 extends MaterialAdapter {

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.material_item_layout2, parent, false));
    }
}
