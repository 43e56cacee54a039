/*
 * Pages pre-pick foods through PageAdapter using a PrePickFoodsReq, and shows each food as a name,
 * a calories value and an image. Tapping a row passes its PrePickFood, read back from the view
 * tag, to itemClickListener.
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
import com.fenbevia.jsq.concrete.base.bean.PrePickFood;
import com.fenbevia.jsq.concrete.base.request.PrePickFoodsReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

public class PrePickFoodAdapter extends PageAdapter<PrePickFood,PrePickFoodsReq,PrePickFoodAdapter.Holder> implements View.OnClickListener {
    public PrePickFoodAdapter(@NonNull Context context, PrePickFoodsReq foodsReq) {
        super(context, foodsReq);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int itemType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.food_pre_pick_item_layout,parent,false));
        // onClick matches container_id, so the root of food_pre_pick_item_layout must carry that
        // id.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, PrePickFood prePickFood, int position) {
        // onClick reads this tag back to get the tapped food.
        holder.itemView.setTag(R.id.common_data, prePickFood);
        holder.nameText.setText(prePickFood.getName());
        holder.caloriesText.setText(prePickFood.getCalories());
        // ImageUtil receives the drawable pic_nor_150 along with the image address.
        ImageUtil.getInstance().loadImage(prePickFood.getImg(),R.drawable.pic_nor_150,holder.foodImage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.container_id:
                PrePickFood prePickFood = null;
                // The instanceof test covers both a missing tag and a tag of another type, so the
                // cast below cannot throw.
                if(v.getTag(R.id.common_data) instanceof PrePickFood){
                    prePickFood = (PrePickFood) v.getTag(R.id.common_data);
                }

                if (prePickFood != null && itemClickListener != null) {
                    itemClickListener.onItemClick(prePickFood);
                }
                break;
        }
    }

    /**
     * Finds the name, calories and image views once, when the row is inflated.
     */
    static class Holder extends BaseHolder{

        ImageView foodImage;

        TextView nameText;

        TextView caloriesText;
        public Holder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.name);
            caloriesText = (TextView) itemView.findViewById(R.id.common_number);
            foodImage = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
