/*
 * RecyclerView adapter for CollectionBean rows: each collect_item row shows the bean's image and
 * file name, and a tap reports the row index to an optional listener. The list is held by
 * reference, so the caller's changes show up after a notify call on this adapter.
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
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.List;

public class SimpleRecyclerAdapter2 extends RecyclerView.Adapter<SimpleRecyclerAdapter2.ViewHolder>{
    private Context context;
    private List<CollectionBean> collections;
    private OnItemClickListener itemClickListener;
    public SimpleRecyclerAdapter2(Context context, List<CollectionBean> collections) {
        this.context = context;
        // Must be non-null, since getItemCount reads its size directly.
        this.collections = collections;
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // Holders are reused across rows, so the picture is loaded again on every bind, with the
        // same colour resource the pager adapter passes.
        ImageUtil.getInstance().loadImage(collections.get(i).getImg(),
                R.color.color_D3DEE3,
                viewHolder.imageView);
        viewHolder.nameView.setText(collections.get(i).getFileName());
        // The click listener is replaced on each bind and passes the bound index. Nothing happens
        // when no listener is set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(i);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view =  LayoutInflater.from(context).inflate(R.layout.collect_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        public ImageView imageView;
        public TextView nameView;//名字
        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
