/*
 * A page that lists preset foods for the selected meal type and offers a search box and a camera
 * entry. The date and meal type come from getSelectedDate and getSelectedMealType, inherited from
 * the base class. The adapter is built with a PrePickFoodsReq for the current type and starts
 * loading right away. onLoadFirstPage later resets the request's type. Tapping a list item and
 * tapping a search result both open QuantFoodDetailActivity2 with the food wrapped in a
 * JsqDetectParam.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.adapter.PrePickFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.PrePickFood;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.PrePickFoodsReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class PrePickListFragment extends BasePrePickFragment implements View.OnClickListener,
        SearchFoodFragment.OnClickSearchItemListener,
        BaseRecycleAdapter.OnRecycleItemClickListener<PrePickFood> {

    private PrePickFoodAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.pre_pick_list_sub_layout, null);
        contentView.findViewById(R.id.common_search).setOnClickListener( this);
        contentView.findViewById(R.id.common_camera_id).setOnClickListener( this);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new PrePickFoodAdapter(contentView.getContext(), new PrePickFoodsReq(getSelectedMealType()));
        adapter.setOnItemClickListener( this);
        recyclerView.setAdapter(adapter);
        // Loading starts as soon as the view is created, using the meal type read above.
        adapter.load();
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_camera_id:
                // VIP users go to the camera, others to the intro page
                Intent intent;
                // A getVip value greater than zero counts as VIP, while zero or less leads to the
                // intro page. The capture intent, which carries the selected date and meal type,
                // is passed into CheckCamPermissionActivity.createCameraIntent.
                if(new VipCfg(v.getContext(),getAppManager().getUid()).getVip()>0){
                    intent=CheckCamPermissionActivity.createCameraIntent(getContext(),
                            JSQPicCaptureActivity.createIntent(getContext(),
                                    getSelectedDate(), getSelectedMealType()));
                }else{
                    intent= BaseWebActivity.createIntent(getContext(),
                            UrlUtil.resolveUrl("/identify-heat-intro-2/identify-heat-intro-2.html"));
                }
                startActivity(intent);
                break;
            case R.id.common_search:
                // The dialog is shown through the child fragment manager, which makes this
                // fragment its parent.
                new JSQSearchFoodFragment()
                        .show(getChildFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFirstPage() {
        // This only sets the type on the existing request and does not start a load itself.
        adapter.getRequest()
                .setMealType(getSelectedMealType());
    }

    @Override
    public void onSearchItemClick(DetectItem detectItem, List<DetectItem> list, SearchFoodFragment searchFoodFragment) {
        // Only the tapped item is used. The list and the fragment arguments are ignored.
        startActivity(QuantFoodDetailActivity2.buildIntent(getContext(),
                new JsqDetectParam(detectItem), getSelectedMealType(), getSelectedDate()));
    }

    @Override
    public void onItemClick(PrePickFood item) {
        // A list row becomes a DetectItem built from its name, uuid and image. An empty list and a
        // null fragment are safe to pass because onSearchItemClick reads only the item.
        onSearchItemClick(new DetectItem(item.getName(), item.getUuid(), item.getImg()),
                new ArrayList<DetectItem>(), null);
    }
}
