/*
 * Pages recommended products through SwipeRefreshPageAdapter, which is tied to a
 * SwipeRefreshLayout, with an optional header and product_recom_2 as the empty-list hint. Each row
 * shows an image, the recommend title, the discount info and the recommend reason. A tap opens the
 * tagged product through ShopUtil.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.SwipeRefreshPageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.ProductRecomReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.ShopUtil;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_2)
public class ProductRecomAdapter extends SwipeRefreshPageAdapter<Product, ProductRecomReq, ProductRecomAdapter.Holder> implements View.OnClickListener {

    public ProductRecomAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, ProductRecomReq req) {
        super(swipeRefreshLayout, req);
    }

    public ProductRecomAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, @Nullable View header, ProductRecomReq req) {
        // The parent takes the header last, after the request.
        super(swipeRefreshLayout, req, header);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int itemType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_layout_v4, parent, false));
        // Every tap on a row, whatever its id, goes to onClick.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, Product product, int position) {
        // onClick reads this tag back to get the product to open.
        holder.itemView.setTag(R.id.common_data, product);
        ImageUtil.getInstance().loadImage(product.getImg(), holder.coverImage);
        holder.titleText.setText(product.getRecommendTitle());
        // priceText shows the discount info, and timeText shows the recommendation reason.
        holder.priceText.setText(product.getDiscountsInfo());
        holder.timeText.setText(product.getRecommendReason());
    }

    @Override
    public void onClick(View v) {
        // The host context is the activity of the list (MainActivity's tab or ProductRecomActivity).
        Product product = (Product) v.getTag(R.id.common_data);
        // The cast requires the row's context to be an Activity.
        ShopUtil.getInstance().openProduct((Activity) v.getContext(), product);
    }

    /**
     * Finds the row's image and three text views once, when the row is inflated.
     */
    static class Holder extends BaseHolder {

        private ImageView coverImage;

        private TextView titleText;

        private TextView priceText;

        private TextView timeText;

        public Holder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.image);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
