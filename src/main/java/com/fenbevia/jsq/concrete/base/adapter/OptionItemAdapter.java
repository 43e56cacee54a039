/*
 * Multi-select option list in which the item bound at position 0 acts as an exclusive default: it
 * starts selected, choosing it clears every other choice, and choosing any other item drops it.
 * Selections are kept in a SparseArray keyed by each item's content hashCode, so items with equal
 * content share one entry; bindItem reads it to draw the check icon, and onClick updates it and
 * redraws the whole list.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OptionItemAdapter extends BaseRecycleAdapter<OptionItem, OptionItemAdapter.Holder> implements View.OnClickListener {
    private  boolean initialized=false;
    private int defaultKey=0;
    private SparseArray<OptionItem> selectedItems;
    public OptionItemAdapter(List<OptionItem> list) {
        super(list);
        // Sized to the list, with capacity 1 when the list is null.
        selectedItems=new SparseArray<>(null == list ? 1 : list.size());
    }

    /**
     * Copies the selected values and sorts them by weight, highest first; the result is empty
     * until position 0 has been bound.
     */
    public List<OptionItem> getSelectedItems( ){
        List<OptionItem> data=new ArrayList<>(selectedItems.size());
        for(int i=0;i<selectedItems.size();i++){
            data.add(selectedItems.valueAt(i));
        }

        Collections.sort(data, new Comparator<OptionItem>() {
            @Override
            public int compare(OptionItem o1, OptionItem o2) {
                return Integer.compare(o2.getWeight(),o1.getWeight());
            }
        });
        return data;
    }

    public int getSelectedCount(){
        return selectedItems.size();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() ==R.id.container_id){
            OptionItem item = (OptionItem) v.getTag(R.id.common_data);
            if(null == item){
                return;
            }

            // Example with default A and items B, C: start {A}; tap B gives {B}; tap C gives {B,
            // C}; tap A gives {A}. Tapping a selected item removes it, so even the default can be
            // deselected, leaving none.
            if( null==selectedItems.get(item.getContent().hashCode()) ) {
                if(defaultKey==item.getContent().hashCode() ){
                    selectedItems.clear();
                    selectedItems.put(item.getContent().hashCode(), item);
                }else{
                    if(null!= selectedItems.get( defaultKey )){
                        selectedItems.delete(defaultKey);
                        selectedItems.put(item.getContent().hashCode(), item);
                    }else{
                        selectedItems.put(item.getContent().hashCode(), item);
                    }
                }

            }else{
                selectedItems.delete(item.getContent().hashCode());
            }

            // Redraws every row because one tap can change several icons, e.g. when choosing the
            // default clears the others.
            notifyDataSetChanged();

            if(null == itemClickListener){
                return;
            }
            itemClickListener.onItemClick(item);
        }
    }

    @Override
    public void bindItem(OptionItemAdapter.Holder holder, int position, OptionItem item) {
        // Runs only on the first bind of position 0, so later rebinds do not reselect the default
        // after the user cleared it.
        if(0==position && !initialized){
            defaultKey=item.getContent().hashCode();
            selectedItems.put(defaultKey,item);
            initialized =true;
        }
        holder.itemView.setTag(R.id.common_data, item);
        holder.labelView.setText(item.getContent());
        // Unselected rows get the plain check drawable at the start edge, selected rows the
        // pressed variant.
        holder.labelView.setCompoundDrawablesRelativeWithIntrinsicBounds(null==selectedItems.get(item.getContent().hashCode())? R.drawable.ico_sure_choose:R.drawable.ico_sure_choose_p,0, 0, 0);
    }

    @NonNull
    @Override
    public OptionItemAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.food_source_item_layout,parent,false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    static class Holder extends BaseHolder{
        TextView labelView;
        public Holder(View itemView) {
            super(itemView);
            labelView=itemView.findViewById(R.id.common_text_view);
        }
    }
}
