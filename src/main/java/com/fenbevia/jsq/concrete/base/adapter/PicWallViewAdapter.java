/*
 * Plain RecyclerView adapter showing a list of meal records as picture tiles with image, calories,
 * food name with a meal-type suffix and creation time. onBindViewHolder gives each tile the
 * container id, the item as its unkeyed tag and this adapter as listener, which is what lets
 * onClick recover the item and pass it to the listener given to the constructor.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.ItemsBean;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class PicWallViewAdapter extends  RecyclerView.Adapter<PicWallViewAdapter.Holder> implements View.OnClickListener {
    private DecimalFormat caloriesFormat=new DecimalFormat("0.##");
    private List<ItemsBean> items;
    private BaseRecycleAdapter.OnRecycleItemClickListener<ItemsBean> itemClickListener;

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.container_id){
            // Reads the unkeyed tag, not the common_data tag used by the other adapters, matching
            // the setTag call in onBindViewHolder.
            ItemsBean item=(ItemsBean)v.getTag();
            if(null==item){
                return;
            }

            if(null==itemClickListener){
                return;
            }
            itemClickListener.onItemClick(item);
        }
    }

    public PicWallViewAdapter(List<ItemsBean> items, BaseRecycleAdapter.OnRecycleItemClickListener<ItemsBean> itemClickListener) {
        this.items = items;
        this.itemClickListener=itemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_wall_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {

        ItemsBean item=items.get(position);
        // A null item is skipped, leaving the holder's views as they were from its previous bind.
        if(null == item){
            return;
        }

        ImageUtil.getInstance().loadImage(item.getImg(),R.drawable.pic_no_food,holder.imageView);
        holder.caloriesView.setText(String.format(Locale.CHINA,"%s千卡", caloriesFormat.format( item.getTotalCalories())));
        holder.nameView.setText( buildMealLabel(item.getFoodName(), item.getType()==null?"":item.getType()));
        holder.timeView.setText(item.getCreateTime() != null ? item.getCreateTime() : "");

        // Setting the id here is what makes the container_id check in onClick match.
        holder.itemView.setId(R.id.container_id);
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null==items ? 0 : items.size();
    }

    /**
     * Returns null when either argument is null, and onBindViewHolder replaces a null type with an
     * empty string, so only a null food name yields null. The type is trimmed and matched exactly:
     * e.g. Rice with type " DINNER" gets the dinner suffix, while an empty, lowercase or unknown
     * type gets the default suffix.
     */
    private String buildMealLabel( String foodName, String type ){
        if(null==type || null == foodName){
            return null;
        }
        type=type.trim();
        String label;
        switch (type){
            case "BREAKFAST":{
                label= foodName.concat("/早餐");
                break;
            }

            case "LUNCH":{
                label= foodName.concat("/午餐");
                break;
            }

            case "DINNER":{
                label=foodName.concat("/晚餐");
                break;
            }

            default:{
                label=foodName.concat("/加餐");
                break;
            }
        }

        return label;
    }

    static class Holder extends BaseHolder{

        ImageView imageView;
        TextView nameView;
        TextView caloriesView;
        TextView timeView;

        public Holder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.common_image_view);
            nameView=itemView.findViewById(R.id.name);
            caloriesView=itemView.findViewById(R.id.calories);
            timeView=itemView.findViewById(R.id.time_id);
        }
    }
}
