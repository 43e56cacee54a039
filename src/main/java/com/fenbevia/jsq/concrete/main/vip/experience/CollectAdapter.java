/*
 * Binds a list of favorites folders into rows showing a cover image, the folder name and an entry
 * count, and reports taps by position to one optional listener. The list is held by reference, so
 * the owner edits it and calls the notify methods itself.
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
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.ViewHolder> {

    private Context context;

    /**
     * Held by reference from the constructor; getItemCount reads its size on every call, so it
     * must not be null.
     */
    private List<CollectionBean> items;

    private OnItemClickListener itemClickListener;

    public CollectAdapter(Context context, List<CollectionBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The cover loads through ImageUtil with a solid color placeholder resource.
        ImageUtil.getInstance().loadImage(items.get(position).getImg(), R.color.color_D3DEE3, holder.imageView);
        holder.nameView.setText(items.get(position).getFileName());
        // The count is formatted by CommonUtil.getNumString and followed by the "个心得" suffix.
        holder.countView.setText(CommonUtil.getNumString(items.get(position).getCollectCount()) + "个心得");
        // A new click listener is set on every bind, capturing that bind's position; taps are
        // ignored while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself while the parent still
        // supplies layout params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.collect_item2, parent, false);
        return new ViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public TextView countView;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }

}
