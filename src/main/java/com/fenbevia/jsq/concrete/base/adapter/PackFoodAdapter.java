/*
 * Paged list of food packs, each row showing an image, name and total calories inside a horizontal
 * scroller that also holds a delete view. The row body and the delete view are tagged with their
 * PackFood in bindItemAt and share this adapter as click listener, so onClick sends delete taps to
 * deleteListener and body taps to the base item click listener, each only when both the item and
 * the listener are present.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.bean.PackFood;
import com.fenbevia.jsq.concrete.base.request.PackFoodReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.text.DecimalFormat;
import java.util.Locale;

public class PackFoodAdapter extends PageAdapter<PackFood, PackFoodReq,PackFoodAdapter.Holder> implements View.OnClickListener {
    /**
     * Up to two decimals with no trailing zeros: 123.456 shows 123.46, 120.0 shows 120.
     */
    private DecimalFormat caloriesFormat=new DecimalFormat("0.##");
    private OnDeletePackFoodListener deleteListener;
    /**
     * Row width in pixels, applied in bindItemAt only when positive.
     */
    private int itemWidth;

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.common_delete:
                // Both cases read the same tag key set in bindItemAt, so a view bound to no item
                // is ignored.
                PackFood packFood=(PackFood) v.getTag(R.id.common_data);
                if(null!=packFood && null!=deleteListener){
                    deleteListener.onDelete(packFood);
                }
                break;
            case R.id.ll_item:
                packFood=(PackFood)v.getTag(R.id.common_data);
                if(null!=packFood && null!=itemClickListener){
                    itemClickListener.onItemClick(packFood);
                }
                break;
        }
    }

    public PackFoodAdapter(@NonNull Context context, PackFoodReq request,int itemWidth) {
        super(context, request);
        this.itemWidth=itemWidth;
    }

    /**
     * This constructor leaves itemWidth at 0, so bindItemAt keeps the row width from the layout.
     */
    public PackFoodAdapter(@NonNull Context context, @Nullable View headerView, PackFoodReq request) {
        super(context, headerView, request);
    }

    @Override
    protected  View createEmptyView(Context context){
        return null;
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder=new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pack_food_item_layout,parent,false));
        holder.itemLayout.setOnClickListener(this);
        holder.deleteView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, PackFood item, int position) {
        holder.itemLayout.setTag(R.id.common_data,item);
        holder.deleteView.setTag(R.id.common_data,item);
        ImageUtil.getInstance().loadImage(item.getImg(),R.drawable.place_holder,holder.imageView);
        holder.nameView.setText(null==item.getName()?"":item.getName());
        // Calories use caloriesFormat followed by the kilocalorie suffix, e.g. 350.50 shows as
        // 350.5.
        holder.caloriesView.setText(String.format(Locale.CHINA,"%s千卡", caloriesFormat.format(item.getTotalCalories().doubleValue())));
        // Only the last data row shows the bottom line, e.g. with 5 items only position 4.
        holder.bottomLineView.setVisibility(position==getDataCount()-1? View.VISIBLE:View.GONE);
        // When a width was given, it is written into the existing layout params on every bind, with
        // no new params object.
        if(itemWidth>0){
            holder.itemLayout.getLayoutParams().width=itemWidth;
        }
        // Scrolls back to the left page on every bind, so a recycled row doesn't keep the scroll
        // offset left by its previous item.
        holder.scrollView.pageScroll(View.FOCUS_LEFT);


    }

    public void setDeleteListener(OnDeletePackFoodListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Implemented by the screen to delete a pack; the adapter only reports the tapped item and
     * does not remove the row.
     */
    public interface OnDeletePackFoodListener{
        void onDelete(PackFood packFood);
    }



    static class Holder extends BaseHolder{

        ImageView imageView;
        TextView nameView;
        TextView caloriesView;
        View deleteView;
        View bottomLineView;
        LinearLayout itemLayout;
        HorizontalScrollView scrollView;

        public Holder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.common_image_view);
            nameView=itemView.findViewById(R.id.name);
            caloriesView=itemView.findViewById(R.id.common_content_id);
            deleteView=itemView.findViewById(R.id.common_delete);
            bottomLineView=itemView.findViewById(R.id.bottom_line);
            itemLayout=itemView.findViewById(R.id.ll_item);
            scrollView=itemView.findViewById(R.id.hsv_top);
        }
    }
}
