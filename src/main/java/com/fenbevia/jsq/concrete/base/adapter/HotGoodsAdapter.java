/*
 * Lists recommended products between an optional header and footer, showing an image, title,
 * discount text and date for each. bindItemAt tags every row with its Product, and the shared
 * onClick reads that tag and passes the product to the OnItemClickListener set through
 * setOnItemClickListener. Clicks made before a listener is set, or on a row with no tag, are
 * dropped.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import java.util.ArrayList;

public class HotGoodsAdapter extends HeaderFooterAdapter<Product, HotGoodsAdapter.ViewHolder> implements View.OnClickListener {
    public HotGoodsAdapter(View headerView, View footerView) {
        // Starts with an empty list; products come in through the inherited adapter methods.
        super(headerView, new ArrayList<Product>(0), footerView);
    }

    @Override
    public void onClick(View v) {
        Product product = (Product) v.getTag(R.id.common_data);
        if (product == null || listener == null) return;
        listener.onItemClick(product);
    }

    /**
     * Callback for a tapped product; only one listener is held at a time, and a later call to
     * setOnItemClickListener replaces it.
     */
    public interface OnItemClickListener {
        void onItemClick(Product product);
    }

    private OnItemClickListener listener;

    @Override
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_layout_v2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // One listener instance handles every row and tells rows apart by their tag.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(ViewHolder viewHolder, Product itemEntity, int position) {
        // Must be set on each bind, because a recycled row would otherwise keep the previous
        // product.
        viewHolder.itemView.setTag(R.id.common_data, itemEntity);
        ImageUtil.getInstance().loadImage(itemEntity.getImg(), viewHolder.imageView);
        viewHolder.titleView.setText(itemEntity.getRecommendTitle());
        viewHolder.priceView.setText(itemEntity.getDiscountsInfo());
        viewHolder.timeView.setText(itemEntity.getRecommendDate());
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends BaseHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
