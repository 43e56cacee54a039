/*
 * Shows a list of food categories and keeps one of them marked as selected by its id. A tap on a
 * row, or a call to selectPosition, goes through selectCategory, which stores the id, tells the
 * item click listener and rebinds every row. bindItemAt then compares each row's id with the
 * stored one to pick either white or the category background, along with the matching text color.
 * The row's FoodCat is kept as a view tag in bindItemAt so onClick can find it without a position.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.LocalAdapter;
import com.fenbevia.jsq.concrete.base.bean.FoodCat;
import com.fenbevia.jsq.concrete.base.request.FoodCatReq;

import java.util.ArrayList;

public class FoodCatAdapter extends LocalAdapter<FoodCat, FoodCatReq, FoodCatAdapter.Holder> implements View.OnClickListener {
    /**
     * Id of the selected category; it starts empty and a null id is stored as empty, so it is
     * never null.
     */
    private String selectedId = "";

    public FoodCatAdapter(Context context, FoodCatReq req) {
        super(context, null, req, new ArrayList<FoodCat>());
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void selectPosition(int pos) {
        // Positions outside 0..getDataCount()-1 are ignored, so a call made before data arrives
        // does nothing.
        if (pos < 0 || pos >= getDataCount()) return;
        FoodCat foodCat = getItems().get(pos);
        selectCategory(foodCat);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container_id) {
            // Set by bindItemAt; a row that has not been bound yet has no tag and the click is
            // dropped.
            FoodCat foodCat = (FoodCat) v.getTag(R.id.common_data);
            if (foodCat == null) return;
            selectCategory(foodCat);
        }
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.food_category_item_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder viewHolder, FoodCat itemEntity, int position) {
        viewHolder.itemView.setTag(R.id.common_data, itemEntity);
        viewHolder.nameView.setText(itemEntity.getName() == null ? "" : itemEntity.getName());
        // TextUtils.equals accepts nulls, so a row with a null id does not throw here.
        boolean isSelected = TextUtils.equals(selectedId, itemEntity.getId());
        viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.getContext(), isSelected ? android.R.color.white : R.color.food_category_bg));
        viewHolder.nameView.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), isSelected ? R.color.common_text_color : R.color.gray_color));
    }

    public void selectCategory(FoodCat foodCat) {
        selectedId = foodCat.getId() == null ? "" : foodCat.getId();
        BaseRecycleAdapter.OnRecycleItemClickListener<FoodCat> itemClickListener = this.itemClickListener;
        if (itemClickListener != null) itemClickListener.onItemClick(foodCat);
        // A full rebind is needed because the previously selected row must lose its highlight as
        // well.
        notifyDataSetChanged();
    }

    static class Holder extends BaseHolder {

        TextView nameView;

        public Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
