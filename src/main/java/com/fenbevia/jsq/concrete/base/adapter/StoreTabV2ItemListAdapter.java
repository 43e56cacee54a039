/*
 * Shows a fixed list of products, each with an image, a recommendation title, a reason and
 * discount text. Each row is tagged with its adapter position at bind time. The shared onClick
 * looks up the product at that position and opens it through ShopUtil. The context passed to the
 * constructor must be a LoadingActivity, because onClick casts it to one.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.ShopUtil;

import java.util.ArrayList;

/**
 * 商店Tab页,ItemList模式
 */

public class StoreTabV2ItemListAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    public StoreTabV2ItemListAdapter(Context context, ArrayList<Product> products){
        this.products = products;
        this.context = context;
    }

    /**
     * The list is held by reference, not copied, and a null list shows no rows.
     */
    private ArrayList<Product> products;
    private Context context;

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder itemHolder = (Holder) holder;
        // The product and the tag both use getAdapterPosition rather than the position argument,
        // so they always name the same index.
        Product item = products.get(itemHolder.getAdapterPosition());
        itemHolder.itemView.setTag(R.id.common_data, holder.getAdapterPosition());
        ImageUtil.getInstance().loadImage(item.getImg(),itemHolder.image);
        itemHolder.title.setText(item.getRecommendTitle());
        itemHolder.description.setText(item.getRecommendReason());
        itemHolder.description2.setText(item.getDiscountsInfo());
    }

    @Override
    public void onClick(View v) {
        // This is the position at bind time, so it names the product shown in that row unless the
        // list has changed since.
        int position = (Integer) v.getTag(R.id.common_data);
        ShopUtil.getInstance().openProduct((LoadingActivity) context, products.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R
                .layout.store_tab_fragment_v3_list_item_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * A plain RecyclerView holder. onBindViewHolder casts it back because the adapter is
     * raw-typed.
     */
    private static class Holder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;
        private TextView description;
        private TextView description2;

        Holder(@NonNull View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            description2 = (TextView) itemView.findViewById(R.id.tv_desc2);
        }

    }

}
