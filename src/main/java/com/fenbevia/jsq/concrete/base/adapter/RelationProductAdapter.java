/*
 * Lists related products with an image, name, earnings and price, and reacts to clicks on each row
 * and on its tv_add button. Tapping tv_add shows a RemoveProductTipsFragment that carries the
 * product. The adapter registers itself as that dialog's confirm listener, so confirming calls
 * onProductConfirmed, which removes the product from the list. A click anywhere else on the row
 * opens the product through ShopUtil. Both paths cast the view's context to
 * RelationProductActivity, so the list must live in that activity.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.main.reduceweight.RemoveProductTipsFragment;
import com.fenbevia.jsq.concrete.main.vip.product.RelationProductActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.ShopUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

public class RelationProductAdapter extends HeaderFooterAdapter<Product, RelationProductAdapter.Holder> implements View.OnClickListener, RemoveProductTipsFragment.ConfirmListener {

    private RecyclerViewOnClickListener clickListener;

    public RelationProductAdapter(@Nullable List<Product> data) {
        // No header and no footer are passed, only the data list.
        super(null, data, null);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views carry the bound product under common_data, set in bindItemAt.
        Product item = (Product) v.getTag(R.id.common_data);
        final int id = v.getId();
        if (id == R.id.tv_add) {
            RemoveProductTipsFragment removeProductTipsFragment = new RemoveProductTipsFragment();
            removeProductTipsFragment.setConfirmListener(this);
            Bundle bundle = new Bundle();
            // The product travels to the dialog in its arguments under the key "data".
            bundle.putParcelable("data", item);
            removeProductTipsFragment.setArguments(bundle);
            // The cast fails with ClassCastException if the list is hosted by any other activity.
            removeProductTipsFragment.show(((RelationProductActivity) v.getContext()).getSupportFragmentManager(), "");
        } else {
            ShopUtil.getInstance().openProduct(((RelationProductActivity) v.getContext()), item);
        }
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_product_layout, parent, false);

        Holder holder = new Holder(view);
        // The selector is hidden once at creation, because it never changes per item here.
        holder.selectorView.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(this);
        holder.addView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, Product item, int position) {
        holder.itemView.setTag(R.id.common_data, item);
        holder.addView.setTag(R.id.common_data, item);

        ImageUtil.getInstance().loadImage(item.getImg(), R.drawable.pic_nor_340x191, holder.imageView);
        holder.titleView.setText(item.getName());
        StringBuffer sb = new StringBuffer();
        BigDecimal rate = BigDecimal.valueOf(item.getCommissionRate());
        BigDecimal price = BigDecimal.valueOf(item.getPrice());
        // Earnings are rate times price divided by 10000, printed with one decimal. For example,
        // rate 1500 and price 20 give 30000 / 10000, which shows as "3.0" after the prefix.
        sb.append("赚¥").append(String.format(Locale.CHINA, "%.1f", rate.doubleValue() * price.doubleValue() / 10000));
        holder.priceView.setText(sb);
        // This view shows the price with one decimal, so 19.9 shows as "¥19.9".
        holder.timeView.setText("¥" + String.format(Locale.CHINA, "%.1f", price.doubleValue()));
    }

    @Override
    public void onProductConfirmed(Product product) {
        // The inherited helper removes the confirmed product and notifies the list.
        removeItemAndNotify(product);
    }

    public void setClickListener(RecyclerViewOnClickListener listener) {
        this.clickListener = listener;
    }

    public interface RecyclerViewOnClickListener {
        void onItemClick(View view);
    }

    public static class Holder extends BaseHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView timeView;
        private TextView addView;
        private TextView selectorView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            addView = (TextView) itemView.findViewById(R.id.tv_add);
            selectorView = (TextView) itemView.findViewById(R.id.tv_selector);
        }
    }
}
