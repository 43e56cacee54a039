/*
 * Shows a food tab where each of three cookbook cards, plus a list-making button, opens a relative
 * URL in BaseWebActivity after UrlUtil resolves it.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.concrete.main.vip.food.MyFoodLayout;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.util.UrlUtil;

public class FoodFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Views are looked up once in createView, and all four share this fragment's onClick.
     */
    private ImageView makeFoodListButton;
    private MyFoodLayout food1Layout;
    private MyFoodLayout food2Layout;
    private MyFoodLayout food3Layout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_tab_food, null);
        makeFoodListButton = view.findViewById(R.id.make_my_food_list);
        food1Layout = view.findViewById(R.id.food_1);
        food2Layout = view.findViewById(R.id.food_2);
        food3Layout = view.findViewById(R.id.food_3);
        makeFoodListButton.setOnClickListener(this);
        food1Layout.setOnClickListener(this);
        food2Layout.setOnClickListener(this);
        food3Layout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_my_food_list:
                // Unlike the cookbook cards, this button builds its intent from the hosting
                // activity rather than the clicked view's context.
                startActivity(BaseWebActivity.createIntent(getActivity(), UrlUtil.resolveUrl("/app-activity-page/wechat-vip-group.html?to=vip")));
                break;
            case R.id.food_1:
                // The three cards differ only in the cookbook number in the path: food_1 opens
                // /cookbook/1/intro.html, and so on.
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/cookbook/1/intro.html")));
                break;
            case R.id.food_2:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/cookbook/2/intro.html")));
                break;
            case R.id.food_3:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/cookbook/3/intro.html")));
                break;
        }
    }
}
