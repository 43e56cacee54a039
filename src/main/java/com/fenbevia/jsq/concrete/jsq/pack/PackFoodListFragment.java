/*
 * Lists the user's packaged foods for the selected meal type, opens a food's detail on tap, and
 * deletes foods through a request. createView builds a PackFoodAdapter around a PackFoodReq and
 * starts its load; the adapter's count callback toggles an empty hint. A local broadcast receiver,
 * registered in onCreateView and removed in onDestroyView, and a finished delete both call
 * onLoadFirstPage, which puts the currently selected meal type on the adapter's request.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.adapter.PackFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.PackFood;
import com.fenbevia.jsq.concrete.base.request.DeletePackFoodReq;
import com.fenbevia.jsq.concrete.base.request.PackFoodReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.listener.OnDataCountListener;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class PackFoodListFragment extends BasePrePickFragment implements View.OnClickListener, OnDataCountListener,
        BaseRecycleAdapter.OnRecycleItemClickListener<PackFood>, PackFoodAdapter.OnDeletePackFoodListener, OnParseObserver2<Object> {
    private View hintView;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.pack_food_list_layout, null);
        hintView = view.findViewById(R.id.common_hint);
        // The hint stays hidden until the adapter reports a count of zero through onDataCount.
        hintView.setVisibility(View.GONE);
        view.findViewById(R.id.common_add).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Display.getWidth gives the screen width in pixels, which the adapter receives.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        adapter = new PackFoodAdapter(inflater.getContext(), new PackFoodReq(getSelectedMealType()), screenWidth);
        adapter.setOnItemClickListener(this);
        adapter.setDeleteListener(this);
        adapter.addDataCountListener(this);
        recyclerView.setAdapter(adapter);

        adapter.load();

        return view;
    }

    /**
     * Local broadcasts with this action make the list call onLoadFirstPage.
     */
    public static final String ACTION_UPDATE_PACK_FOOD_LIST = "update_pack_food_list";

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the fragment is detached is dropped.
            if (getActivity() == null || !PackFoodListFragment.this.isAdded()) return;
            PackFoodListFragment.this.onLoadFirstPage();
        }
    };

    @Override
    public void onItemClick(PackFood item) {
        // Passes the fragment's current date and meal type, which the detail screen uses when it
        // adds the meal.
        startActivity(PackDetailActivity.buildIntent(getContext(), item.getId(), getSelectedDate(), getSelectedMealType()));
    }

    @Override
    public void onDataCount(int count) {
        hintView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_add:
                startActivity(new Intent(v.getContext(), AddPackFoodActivity.class));
                break;
        }
    }

    private PackFoodAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the receiver lives only as long as the
        // view.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(refreshReceiver,
                new IntentFilter(ACTION_UPDATE_PACK_FOOD_LIST));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

    @Override
    public void onLoadFirstPage() {
        // Points the adapter's request at the meal type selected now.
        adapter.getRequest().setMealType(getSelectedMealType());
    }

    @Override
    public void onDelete(PackFood packFood) {
        // The delete result comes back to onParsed, where the 2012 branch calls onLoadFirstPage.
        if (getActivity() == null) return;
        new DeletePackFoodReq(packFood.getId(), getFailSessionObserver2(), getLoadObserver2(), this).executeTask();
    }

    @Override
    public void onParsed(Object result, int requestId, MultiLoader<?> requestTask) {
        switch (requestId) {
            case 2012:
                onLoadFirstPage();
                break;
        }
    }
}
