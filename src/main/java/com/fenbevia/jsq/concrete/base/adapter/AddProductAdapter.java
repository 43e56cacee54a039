/*
 * Pages products from a TaobaoProductReq and lets the user add each one to a showcase or open it.
 * Tapping the add button marks the product added at once and sends an AddProductReq or an
 * AddProductWXReq, chosen by the product's type. Tapping elsewhere on the row opens the product
 * through ShopUtil. addedItemIds remembers products added through this adapter, so a recycled row
 * still shows the added state even though the Product's own isAdded flag is not changed here.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.AddProductReq;
import com.fenbevia.jsq.concrete.base.request.AddProductWXReq;
import com.fenbevia.jsq.concrete.base.request.TaobaoProductReq;
import com.fenbevia.jsq.concrete.main.vip.product.AddProductActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.ShopUtil;

import java.util.ArrayList;
import java.util.Locale;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_2)
public class AddProductAdapter extends PageAdapter<Product,TaobaoProductReq,AddProductAdapter.Holder> implements View.OnClickListener,OnParseObserver2<Object> {
    /**
     * Item ids added through this adapter; the contains check before each add keeps every id at
     * most once.
     */
    private ArrayList<String> addedItemIds = new ArrayList<>();

    public AddProductAdapter(@NonNull Context context, TaobaoProductReq request){
        super(context,request);
    }

    protected Activity getActivity(View view){
        // Casts the view's context to AddProductActivity, so rows must be hosted in that activity.
        return (AddProductActivity)view.getContext();
    }

    @Override
    public void onClick(View v) {
        // The add button has id tv_add; any other view reaching this listener is the row itself.
        if(v.getId()==R.id.tv_add) {
            Product product = (Product) v.getTag(R.id.common_data);
            // Products already added according to their own flag ignore further taps.
            if (!product.isAdded()) {
                if (!addedItemIds.contains(product.getItemId())) {
                    addedItemIds.add(product.getItemId());
                }
                TextView addButton = (TextView) v;
                addButton.setText("已添加");
                addButton.setTextColor(v.getContext().getResources().getColor(R.color.color_777777));
                v.setSelected(true);
                // The button is made unclickable before the request is sent, so later taps on it
                // do not send a second request.
                v.setClickable(false);
                // These are two separate checks; a product whose type matches neither gets the
                // added look but no request.
                if (product.getType() == ShopUtil.TYPE_TAOBAO) {
                    new AddProductReq(product,this).executeTask();
                }
                if (product.getType() == ShopUtil.TYPE_MINI_PROGRAM) {
                    new AddProductWXReq(product,this).executeTask();
                }
            }
        } else {
            Product product = (Product) v.getTag(R.id.common_data);
            ShopUtil.getInstance().openProduct(getActivity(v), product);
        }
    }

    public void searchProducts(String keyword) {
        // Only sets the keyword on the shared request; no load is started in this method.
        getRequest().setKeyword(keyword);
    }

    public AddProductAdapter(@NonNull Context context, @Nullable View headerView,TaobaoProductReq request){
        super(context,headerView,request);
    }

    @Override
    public AddProductAdapter.Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_product_layout_v2,parent,false));
        holder.itemView.setOnClickListener(this);
        holder.addButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, Product product,int position) {
        // Both views carry the product so onClick can read it from whichever one is tapped.
        holder.itemView.setTag(R.id.common_data,product);
        holder.addButton.setTag(R.id.common_data,product);
        // The added state comes from either the product's flag or addedItemIds, so a tap made
        // earlier survives rebinding.
        if (product.isAdded() || addedItemIds.contains(product.getItemId())) {
            holder.addButton.setSelected(true);
            holder.addButton.setText("已添加");
            holder.addButton.setTextColor(holder.addButton.getContext().getResources().getColor(R.color.color_777777));
            holder.addButton.setClickable(false);
        } else {
            holder.addButton.setSelected(false);
            holder.addButton.setText("加橱窗");
            holder.addButton.setTextColor(holder.addButton.getContext().getResources().getColor(R.color.colorWhite));
            holder.addButton.setClickable(true);
        }
        ImageUtil.getInstance().loadImage(product.getImg(),R.drawable.pic_nor_340x191,holder.image);
        holder.titleView.setText(product.getName());
        switch (product.getType()) {
            case ShopUtil.TYPE_MINI_PROGRAM:
                //微信商品
                holder.priceView.setVisibility(View.GONE);
                break ;
            case ShopUtil.TYPE_TAOBAO:
                //商品佣金=商品佣金率*商品价格
                holder.priceView.setVisibility(View.VISIBLE);
                StringBuffer buffer = new StringBuffer();
                // Multiplies rate by price, divides by 10000 and prints one decimal, e.g. rate
                // 1500 and price 20.0 give 1500 × 20.0 / 10000 = 3.0.
                buffer.append("赚").append(String.format(Locale.CHINA, "%.1f", product.getCommissionRate() * product.getPrice() / 10000));
                holder.priceView.setText(buffer);
                break;
        }
        // The price is shown with one decimal, e.g. 12.34 shows as ¥12.3.
        holder.timeView.setText("¥" + String.format(Locale.CHINA,"%.1f", product.getPrice()));
    }

    @Override
    public void onParsed(Object data, int type, MultiLoader<?> loader) {
        switch (type) {
            // Only replies whose type equals AddProductReq.requestCode show the toast.
            case AddProductReq.requestCode:
                Toast.makeText(getContext(), "已添加到橱窗", Toast.LENGTH_SHORT).show();
                break ;
        }

    }

    static class Holder extends BaseHolder{
        private ImageView image;
        private TextView titleView;
        private TextView priceView;
        private TextView  timeView;
        private TextView  addButton;

        public Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            addButton = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }
}
