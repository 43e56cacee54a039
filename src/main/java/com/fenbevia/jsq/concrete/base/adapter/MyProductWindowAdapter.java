/*
 * Shows a paged list of Product rows and lets the user pick some, either by tapping a row's add
 * button or by toggling its selector, while a tap elsewhere on the row opens the product.
 * createItemViewHolder fixes which of the add button, type label and selector are visible from the
 * constructor flags, and bindItemAt fills each row from its Product, which it also stores as a tag
 * on the row and its buttons so onClick can recover it. Selection lives in two lists,
 * selectedProducts for the add button and selectedIds for the selector, and bindItemAt reads both
 * so a recycled row shows the right state.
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

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.concrete.main.vip.product.MyProductWindowActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.ShopUtil;

import java.util.ArrayList;
import java.util.Locale;

@EmptyHintAnnotation(getHintStringRes = R.string.product_recom_15)
public class MyProductWindowAdapter extends PageAdapter<Product,MyProductWindowReq, MyProductWindowAdapter.Holder> implements View.OnClickListener {

    /**
     * Default false; only the constructor taking hideCommission changes it.
     */
    private boolean hideCommission = false;
    private boolean showAddButton;
    private boolean showSelector;
    /**
     * Ids toggled by the selector; getSelectedIds returns this live list, so a caller's changes to
     * it alter what bindItemAt marks as selected.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Products picked with the add button, compared by Product's equals; bindItemAt treats
     * membership like isAdded, so picks survive rebinds.
     */
    private ArrayList<Product> selectedProducts = new ArrayList<>();

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    public ArrayList<Product> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * Casts the view's context, so the view must belong to a MyProductWindowActivity; any other
     * context makes this cast throw ClassCastException.
     */
    protected Activity getActivity(View view){
        return ((MyProductWindowActivity)view.getContext());
    }

    @Override
    public void onClick(View v) {

            switch (v.getId()){
                case R.id.tv_add:
                    Product productToAdd=(Product)v.getTag(R.id.common_data);
                    // Applies the same text, color, selected and unclickable state that bindItemAt
                    // gives an added product; the product itself is not marked added, only
                    // recorded in selectedProducts.
                    if (!productToAdd.isAdded()){
                        TextView addButton=(TextView)v;
                        addButton.setText("已添加");
                        addButton.setTextColor(v.getContext().getResources().getColor(R.color.color_777777));
                        v.setSelected(true);
                        v.setClickable(false);

                        if (!selectedProducts.contains(productToAdd)){
                            selectedProducts.add(productToAdd);
                        }
                    }
                    break;
                case R.id.tv_selector:
                    Product toggledProduct=(Product)v.getTag(R.id.common_data);
                    // Toggle by id: a second tap on the same product removes its id, so the list
                    // holds each id at most once.
                    if (!selectedIds.contains(toggledProduct.getId())){
                        selectedIds.add(toggledProduct.getId());
                    }else {
                        selectedIds.remove(toggledProduct.getId());
                    }
                    // bindItemAt sets this flag from selectedIds, so after a rebind the view
                    // reflects selectedIds.
                    v.setSelected(!v.isSelected());
                    break;
                // createItemViewHolder registers only the row, the add view and the selector, so
                // any other id here is the row itself, which opens the tagged product.
                default:{
                    Product product=(Product)v.getTag(R.id.common_data);
                    ShopUtil.getInstance().openProduct(getActivity(v), product);
                    break;
                }
            }

    }

    public MyProductWindowAdapter(@NonNull Context context,  boolean showAddButton,boolean showSelector,MyProductWindowReq req){
        super(context,req);
        this.showAddButton=showAddButton;
        this.showSelector=showSelector;
    }

    /**
     * Leaves showAddButton and showSelector false, so rows hide the add button and selector and
     * show the type label instead.
     */
    public MyProductWindowAdapter(@NonNull Context context, @Nullable View headerView, MyProductWindowReq req) {
        super(context, headerView, req);
    }

    protected int getItemLayoutId(){
        return R.layout.item_add_product_layout_v2;
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        // Visibility is decided once per holder here, not per bind, because the flags it reads are
        // fixed after construction.
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false));
        holder.itemView.setOnClickListener(this);
        holder.addView.setOnClickListener(this);
        holder.selectorView.setOnClickListener(this);
        setViewVisible(showAddButton,holder.addView);
        setViewVisible(!showAddButton,holder.typeView);
        setViewVisible(showSelector,holder.selectorView);
        return holder;
    }


    public MyProductWindowAdapter(@NonNull Context context,  boolean showAddButton,boolean showSelector,MyProductWindowReq req,boolean hideCommission) {
        super(context, req);
        this.showAddButton=showAddButton;
        this.showSelector=showSelector;
        // A true hideCommission hides the commission line in every row.
        this.hideCommission=hideCommission;
    }
    private void setViewVisible(boolean visible,View view){
        view.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void bindItemAt(Holder holder, Product product, int position) {

        holder.itemView.setTag(R.id.common_data,product);
        holder.addView.setTag(R.id.common_data,product);
        holder.selectorView.setTag(R.id.common_data,product);
        holder.selectorView.setSelected(selectedIds.contains(product.getId()));

        // typeView is visible only when the add button is hidden, so the type label is filled only
        // in that mode.
        if (holder.typeView.getVisibility()== View.VISIBLE)
            holder.typeView.setText(product.getType()==ShopUtil.TYPE_TAOBAO?"淘宝":"计食器");

        // A product picked with the add button is not isAdded, but its presence in
        // selectedProducts still draws it as added after scrolling back to it.
        if (product.isAdded() || selectedProducts.contains(product)) {
            holder.addView.setSelected(true);
            holder.addView.setText("已添加");
            holder.addView.setTextColor(holder.addView.getContext().getResources().getColor(R.color.color_777777));
            holder.addView.setClickable(false);
        } else {
            holder.addView.setSelected(false);
            holder.addView.setTextColor(holder.addView.getContext().getResources().getColor(R.color.colorWhite));
            holder.addView.setText("添加");
            holder.addView.setClickable(true);
        }

        ImageUtil.getInstance().loadImage(product.getImg(), holder.imageView);
        holder.titleView.setText(product.getName());

        if (hideCommission){
            holder.priceView.setVisibility(View.GONE);
        }else {
            switch (product.getType()) {
                case ShopUtil.TYPE_MINI_PROGRAM://计食器
                    holder.priceView.setVisibility(View.GONE);
                    break;
                case ShopUtil.TYPE_TAOBAO://淘宝
                    // Example: commission rate 2000 and price 25.0 give 2000 × 25.0 / 10000 = 5.0,
                    // shown with one decimal after the earn prefix.
                    if (product.getCommissionRate() == 0) {//类型是淘宝并且佣金为空，, 不显示此条文案
                        holder.priceView.setVisibility(View.GONE);
                    } else {
                        holder.priceView.setVisibility(View.VISIBLE);
                        StringBuffer mBuffer = new StringBuffer();
                        mBuffer.append("赚").append(String.format(Locale.CHINA, "%.1f", product.getCommissionRate() * product.getPrice()/10000));
                        holder.priceView.setText(mBuffer);
                    }
                    break;
            }
        }

        // The price shows with one decimal after a yuan sign; Locale.CHINA keeps a dot as the
        // separator, e.g. 25 becomes ¥25.0.
        holder.timeView.setText("¥"+String.format(Locale.CHINA, "%.1f", product.getPrice()));
    }

    /**
     * Replaces the list reference, so the adapter then reads and writes the caller's list; it does
     * not refresh rows itself.
     */
    public void setSelectedProducts(ArrayList<Product> products){
        selectedProducts = products;
    }


    /**
     * Holds the row's child views, found once by id so binding doesn't search the layout each
     * time; timeView shows the price, not a time.
     */
    public static class Holder extends BaseHolder {

        private ImageView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView timeView;
        private TextView addView;
        private TextView selectorView;
        private TextView typeView;

        public Holder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            titleView = view.findViewById(R.id.tv_title);
            priceView = view.findViewById(R.id.tv_price);
            timeView = view.findViewById(R.id.tv_time);
            addView = view.findViewById(R.id.tv_add);
            selectorView = view.findViewById(R.id.tv_selector);
            typeView = view.findViewById(R.id.tv_type);
        }
    }
}
