/*
 * RecyclerView adapter for ExperienceItem rows: each row shows the item's first image and title. A
 * tap passes the item id and a second string to the listener. For items of
 * RecomItemActivity.TYPE_DRY_CARGO that string is the type constant as text, and for all other
 * items it is the item's video id. The item list is held by reference, not copied.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.List;

public class SimpleRecyclerAdapter3 extends RecyclerView.Adapter<SimpleRecyclerAdapter3.ViewHolder>{
    private Context context;
    private List<ExperienceItem> items;
    private OnItemClickListener itemClickListener;

    public SimpleRecyclerAdapter3(Context context, List<ExperienceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // Reads only the first image, so each item needs at least one entry in getImgs by bind
        // time.
        ImageUtil.getInstance().loadImage(items.get(i).getImgs().get(0).getUrl(),
                R.color.color_D3DEE3,
                viewHolder.imageView);
        viewHolder.nameView.setText(items.get(i).getTitle());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // For dry-cargo items the second argument holds the type constant's text
                    // rather than a video id.
                    if (items.get(i).getType()==RecomItemActivity.TYPE_DRY_CARGO){
                        itemClickListener.onExperienceClick( items.get(i).getId(),String.valueOf(RecomItemActivity.TYPE_DRY_CARGO));
                    }else {
                        itemClickListener.onExperienceClick( items.get(i).getId(),items.get(i).getVideoId());
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(context).inflate(R.layout.recommend_person_all_item_recyc, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView nameView;
        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        /**
         * The second parameter is either the item's video id or the dry-cargo type text, depending
         * on the item's type.
         */
        void onExperienceClick(String id,String videoId);
    }
}
