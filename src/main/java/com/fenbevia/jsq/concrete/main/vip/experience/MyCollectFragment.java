/*
 * Shows the user's collected files in a vertical list and opens CollectActivity for a tapped
 * entry. GetCollectListReq fetches the list when the view is created, on every resume, and
 * whenever a local broadcast with UPDATE_ACTION arrives. onParsed then refills the shared items
 * list in place and tells the adapter. The receiver is registered in createView and unregistered
 * in onDestroyView, so the two calls must stay paired.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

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
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.concrete.base.request.GetCollectListReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

public class MyCollectFragment extends BasePrePickFragment
        implements OnParseObserver2<Object>,CollectAdapter.OnItemClickListener {
    public static final String UPDATE_ACTION = "my_collect_update";
    private RecyclerView recyclerView;
    private CollectAdapter adapter;
    /**
     * CollectAdapter holds this same list instance. It must be cleared and refilled, not
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<CollectionBean> items;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine_collection_layout,null);
        // Registered on the LocalBroadcastManager of getAppManager(), the same instance
        // onDestroyView unregisters from.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver,new IntentFilter(UPDATE_ACTION));
        recyclerView = v.findViewById(R.id.recycle_view);
        items = new ArrayList<>();
        adapter = new CollectAdapter(getActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        new GetCollectListReq(this).executeTask();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        new GetCollectListReq(this).executeTask();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the fragment is detached; this check skips the request
            // in that case.
            if(getActivity()==null || !isAdded()){
                return;
            }
            new GetCollectListReq(MyCollectFragment.this).executeTask();
        }
    };

    @Override
    public void onLoadFirstPage() {

    }

    @Override
    public void onParsed(Object value, int code, MultiLoader<?> loader) {
        // Responses with other request codes are ignored. The value is cast to a raw List, so its
        // elements must be CollectionBean for the adapter to use them.
        if(code == GetCollectListReq.requestCode){
            List collectList = (List) value;
            items.clear();
            items.addAll(collectList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), CollectActivity.class);
        // The position indexes items directly, which lines up with the adapter because both share
        // the same list.
        intent.putExtra("id",items.get(position).getId());
        intent.putExtra("name",items.get(position).getFileName());
        startActivity(intent);
    }
}
