/*
 * Shows paged food search results, each row with a name, a calorie line and an image. search
 * writes the keyword into the request's name field and calls load, and the base adapter then
 * passes each result to bindItemAt. bindItemAt tags the row with its item, so the single onClick
 * can forward it to the inherited item listener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.request.SearchFoodReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class SearchFoodAdapter extends PageAdapter<DetectItem, SearchFoodReq, SearchFoodAdapter.Holder> implements View
        .OnClickListener{

    public SearchFoodAdapter(@NonNull Context context, SearchFoodReq searchFoodReq) {
        super(context, searchFoodReq);
    }

    /**
     * The keyword is stored as the request's name, not as a keyword field, and load then fetches
     * with it.
     */
    public void search(String keyword) {
        getRequest().setName(keyword);
        load();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.container_id) {
            // The tag must be the DetectItem set in bindItemAt. Any other type throws
            // ClassCastException.
            DetectItem item = (DetectItem) v.getTag(R.id.common_data);
            if (item != null && itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }
    }

    @Override
    public Holder createItemViewHolder(final ViewGroup parent, final int viewType) {
        Context ctx = parent.getContext();
        Holder holder = new Holder(LayoutInflater.from(ctx).inflate(R.layout.food_pre_pick_item_layout, parent, false));
        // Every row's clicks go to this adapter, which tells rows apart only by their tag.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(final Holder holder, final DetectItem item, final int position) {
        // The tag is reset on every bind because holders are reused across items.
        holder.itemView.setTag(R.id.common_data, item);
        holder.name.setText(item.getName() == null ? "" : item.getName());
        // The calorie value is followed by a fixed unit suffix meaning kilocalories per 100 grams,
        // so 52 shows as "52千卡/100克".
        holder.calories.setText(item.getCalories() + "千卡/100克");
        ImageUtil.getInstance().loadImage(item.getImg(), R.drawable.pic_nor_150, holder.image);
    }

    static class Holder extends BaseHolder{
        TextView name;
        TextView calories;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            calories = (TextView) itemView.findViewById(R.id.common_number);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
