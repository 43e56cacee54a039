/*
 * Home tab for non-VIP users: a two-column grid of meal records beneath a header that holds an
 * upgrade banner. createView builds the header, creates a MealRecordAdapter with a MealRecordReq
 * and the SwipeRefreshLayout, then starts the first load. Any component can post
 * ACTION_REFRESH_MEAL_RECORD through LocalBroadcastManager to make the adapter reload. The
 * receiver is registered in onAttach and unregistered in onDetach, so it listens only while the
 * fragment is attached. Tapping a record turns it into a DetectParam and opens the non-VIP food
 * detail screen.
 */
package com.fenbevia.jsq.concrete.main.nonvip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.adapter.MealRecordAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealRecord;
import com.fenbevia.jsq.concrete.base.request.MealRecordReq;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.HeadFootGridLayoutManager;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

@PageCodeProvider(getPageCode = "record_non_vip")
public class MainFragment extends BaseFragment implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<MealRecord> {
    /**
     * The receiver's IntentFilter is built from this value, so senders must broadcast exactly this
     * action string.
     */
    public static final String ACTION_REFRESH_MEAL_RECORD = "non_vip_refresh_meal_record";
    private MealRecordAdapter adapter;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive before createView has created the adapter, or after the
            // fragment has left its activity. In both cases the reload is skipped.
            if (adapter != null && getActivity() != null && MainFragment.this.isAdded()) {
                adapter.load();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is matched by unregistration in onDetach. Both use the same
        // LocalBroadcastManager instance, so the receiver is never left registered after
        // detaching.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_MEAL_RECORD));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_banner) {
            /*升级banner*/
            logOpCode("goto_upgrade_by_banner");
            startActivity(DishIntroduceActivity.newIntent(getContext()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(receiver);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.vip_non_main_tab_layout, null);
        // The back arrow is hidden because this is a root tab. INVISIBLE rather than GONE keeps
        // its space, so the title stays where it is.
        view.findViewById(R.id.common_back).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.common_line_id).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.common_header_title)).setText(R.string.app_name);

        final View head = inflater.inflate(R.layout.non_vip_header_layout, null);
        head.findViewById(R.id.common_banner).setOnClickListener(this);

        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recycleView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 10), 1, 1));
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        adapter = new MealRecordAdapter(swipeRefreshLayout, new MealRecordReq(), head);
        adapter.setOnItemClickListener(this);
        HeadFootGridLayoutManager manager = new HeadFootGridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        // The header and footer flags are read from the adapter, so this call has to come after
        // the adapter has been built with the head view.
        manager.setHeadFoot(adapter.hasHeaderView(), adapter.hasFooterView());
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);
        adapter.load();
        return view;
    }

    @Override
    public void onItemClick(MealRecord item) {
        logOpCode("goto_shoot_food_detail_non_vip");
        // The detail screen needs a DetectParam. The record's image serves both as the item image
        // and as the detect image, alongside the record's original image.
        final DetectItem detectItem = new DetectItem(item.getFoodName(), item.getFoodUuid(), item.getImg());
        final DetectParam detectParam = new DetectParam(item.getDetectId(), item.getImg(), item.getOriginImg(), detectItem);
        startActivity(NonVipFoodDetailActivity.createIntent(getContext(), detectParam));
    }
}
