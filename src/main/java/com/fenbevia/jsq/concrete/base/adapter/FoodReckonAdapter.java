/*
 * Lists FoodWeight entries under an optional header view with no footer, showing each entry's name
 * and a local drawable. It starts with an empty list and gets its items through the inherited
 * HeaderFooterAdapter methods. Each row is inflated from the reckon item layout and bound by name
 * and drawable id.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.FoodWeight;

import java.util.ArrayList;

public class FoodReckonAdapter extends HeaderFooterAdapter<FoodWeight, FoodReckonAdapter.Holder>{
    public FoodReckonAdapter(@Nullable View headerView) {
        super(headerView, new ArrayList<FoodWeight>(), null);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.food_weight_reckon_item_layout, parent, false));
    }

    @Override
    public void bindItemAt(Holder viewHolder, FoodWeight itemEntity, int position) {
        // A null name is shown as an empty string rather than passed to setText.
        viewHolder.nameView.setText(itemEntity.getName() == null ? "" : itemEntity.getName());
        // getDrawableId must return a valid drawable resource id.
        viewHolder.imageView.setImageResource(itemEntity.getDrawableId());
    }

    static class Holder extends BaseHolder{

        ImageView imageView;
        TextView nameView;
        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.common_image_view);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
