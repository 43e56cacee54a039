/*
 * Lists classification names as tags that can be selected. A tap toggles the tag's text in
 * selectedItems and restyles it through CookBookScreenFragment.setTagSelected. bindItemAt sets the
 * style again from the list on every bind, so recycled views match the current selection. The list
 * can be read or replaced from outside.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.request.CookBookClassifyReq;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookScreenFragment;

import java.util.ArrayList;

public class CookBookScreenAdapter extends PageAdapter<String, CookBookClassifyReq, CookBookScreenAdapter.Holder> implements View.OnClickListener {
    /**
     * Taps add a name only when it is absent, so tapping never adds duplicates.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();

    public CookBookScreenAdapter(@NonNull Context context, CookBookClassifyReq request) {
        super(context, request);
    }

    public ArrayList<String> getSelectedItems(){
        // Returns the adapter's own list, not a copy, so later taps change what the caller holds.
        return selectedItems;
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        // The text is trimmed before matching, while bindItemAt matches the item string as given.
        String classify = textView.getText().toString().trim();
        if (selectedItems.contains(classify)){
            selectedItems.remove(classify);
            CookBookScreenFragment.setTagSelected(textView, false);

        }else{
            selectedItems.add(classify);
            CookBookScreenFragment.setTagSelected(textView, true);
        }

    }

    public CookBookScreenAdapter(@NonNull Context context, @Nullable View header, CookBookClassifyReq request) {
        super(context, header, request);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cook_book_screen_item_layout, parent, false));
        holder.titleView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, String item, int pos) {
        holder.titleView.setText(item);
        CookBookScreenFragment.setTagSelected(holder.titleView, selectedItems.contains(item));
    }

    @Override
    protected void adjustFooterHeight(BaseHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (null == lp) {
            return ;
        }
    // Shrinks the footer to 0×0, so it takes no space. Views that have no layout params yet are
    // left alone.
    lp.height = 0;
    lp.width = 0;
    holder.itemView.setLayoutParams(lp);
}

    public void setSelectedItems(ArrayList<String> selectedItems) {
        // Only the reference is replaced. Rows already shown keep their style until they are bound
        // again, because no refresh is triggered.
        this.selectedItems = selectedItems;
    }

    @Override
    protected void loadMore(int pageNo, int pageSize) {

    }

    static class Holder extends BaseHolder{
        private TextView titleView;

        public Holder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
