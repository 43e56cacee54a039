/*
 * Dialog fragment that lists the products passed in its arguments under "data". onCreateView
 * inflates one row per product into ll_list, with image, name, price and a visible buy button.
 * Each row keeps its Product as a tag and uses the fragment as click listener. Tapping a row opens
 * that product through ShopUtil, and the exit icon dismisses the dialog.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.ShopUtil;

import java.util.ArrayList;

public class ProductFragment extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                dismiss();
                break;
            case R.id.ll_item:
                // The product is the one onCreateView stored on the tapped row.
                Product product = (Product) v.getTag(R.id.common_data);
                ShopUtil.getInstance().openProduct(getActivity(),product);
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_layout, null);
        view.findViewById(R.id.iv_exit).setOnClickListener(this);
       Bundle bundle = getArguments();
       // With no arguments or no list, the dialog shows only its frame and exit icon.
       if (bundle != null) {
           ArrayList<Product> list = bundle.getParcelableArrayList("data");
           if (list != null) {
               for (Product product : list) {
                   View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_product_layout_v2,null);
                   LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                           ViewGroup.LayoutParams.WRAP_CONTENT);
                   // setMargins takes pixels, so rows are separated by 5 px, not 5 dp.
                   params.setMargins(0,5,0,0);
                   childView.setLayoutParams(params);
                   ImageView imageView = (ImageView) childView.findViewById(R.id.image);
                   ImageUtil.getInstance().loadImage(product.getImg(),R.drawable.pic_nor_340x191,imageView);

                   TextView tv_title = (TextView) childView.findViewById(R.id.tv_title);
                   tv_title.setText(product.getName());

                   TextView tv_price = (TextView) childView.findViewById(R.id.tv_time);
                    // The price is shown as the currency sign followed by getPrice's value as the
                    // string concatenation renders it.
                    tv_price.setText("¥" + product.getPrice());
                   childView.findViewById(R.id.tv_buy_now).setVisibility(View.VISIBLE);

                   childView.setTag(R.id.common_data, product);
                   childView.setOnClickListener(this);
                   // Every row gets the same ll_item id so onClick's switch routes it; the rows
                   // are told apart only by their tags.
                   childView.setId(R.id.ll_item);
                   ((LinearLayout)view.findViewById(R.id.ll_list)).addView(childView);
               }
           }
       }
        return view;
    }
}
