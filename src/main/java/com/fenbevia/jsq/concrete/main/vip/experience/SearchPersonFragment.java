/*
 * User tab of the search screen: a vertical list of OtherMessageBean results loaded through
 * SearchPersonAdapter and SearchPersonReq, searched again whenever the activity's local broadcast
 * signals new text in CommonUtil.search. The bean click callback toggles following. A user who is
 * not followed is followed at once with AddFocusReq; a followed one is first confirmed in a
 * dialog, then DeleteFocusReq is sent. Either success shows a toast and reloads the adapter. The
 * id click callback opens OtherIndexActivity, and scrolling to the last row loads the next page
 * after a skip count runs out.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.EmptyRecyclerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.SearchPersonAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.DeleteFocusReq;
import com.fenbevia.jsq.concrete.base.request.SearchPersonReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class SearchPersonFragment extends BasePrePickFragment
        implements BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>, EmptyRecyclerAdapter.EmptyListener, SearchPersonAdapter.OnItemClickListener , OnParseObserver2<Object> {

    public static final String PERSON_UPDATE_ACTION = "search_person_update";
    private RecyclerView recyclerView;
    private SearchPersonAdapter adapter;
    /**
     * The user waiting for unfollow confirmation; set just before the dialog is shown and read by
     * its positive button.
     */
    private OtherMessageBean otherMessageBean;
    /**
     * Number of reach-the-bottom scroll callbacks to ignore before paging. After a new search, the
     * first two callbacks that see the last row fully visible only count down, and the third calls
     * loadNext.
     */
    private int skipCount = 2;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onLoadFirstPage() {
        adapter.getRequest().refresh();
    }

    @Override
    public void onItemClick(OtherMessageBean otherMessageBean) {
        if (otherMessageBean.isIfFocus()){
            this.otherMessageBean = otherMessageBean;
            new AlertDialog.Builder(getContext()).setMessage("确定要取消关注？").setPositiveButton("确定" , unfocusDialogListener).setNegativeButton("取消" , unfocusDialogListener).show();
        }else {
            new AddFocusReq(otherMessageBean.getUserId(), this).executeTask();
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                // Reset before searching, so the new result list again ignores two bottom
                // callbacks before it pages.
                skipCount = 2;
                adapter.search(CommonUtil.search);
            }
        }
    };

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.myfocus_layout, null);
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver , new IntentFilter(PERSON_UPDATE_ACTION));
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);

        adapter = new SearchPersonAdapter((SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout), new SearchPersonReq(""));
        adapter.setOnItemClickListener((BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>) this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // onScrolled also runs after layout, not only on drags. An empty list gives -1 ==
                // 0 - 1, so it counts as the bottom too.
                int lastCompletelyVisiblePos = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int allItemCount = linearLayoutManager.getItemCount();
                if (lastCompletelyVisiblePos == allItemCount - 1) {
                    if (skipCount > 0){
                        skipCount --;
                    }else {
                        adapter.getRequest().loadNext();
                    }

                }
            }
        });
        // SearchPersonAdapter has two setOnItemClickListener overloads; the casts choose between
        // them, so this fragment gets both the bean callback and the id callback.
        adapter.setOnItemClickListener((BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>) this);
        adapter.setOnItemClickListener((SearchPersonAdapter.OnItemClickListener) this);
        return contentView;
    }

    @Override
    public void onParsed(Object o, int flag, MultiLoader<?> multiLoader) {
        // Only the two follow requests are handled and any other flag is ignored; both call
        // adapter.load() so the list redraws its follow state.
        switch (flag){
            case AddFocusReq.REQUEST_CODE:
                showToast("关注成功");
                adapter.load();
                break;
            case DeleteFocusReq.requestCode:
                showToast("取消关注成功");
                adapter.load();
                break;
        }
    }

    DialogInterface.OnClickListener unfocusDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive sends DeleteFocusReq for the stored user and closes the dialog; negative
            // only closes it.
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    new DeleteFocusReq(otherMessageBean.getUserId(), SearchPersonFragment.this).executeTask();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }

        }
    };

    @Override
    public void onItemClick(String id) {
        Intent intent = new Intent(getContext(), OtherIndexActivity.class);
        intent.putExtra("id" ,id);
        startActivity(intent);
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        if (empty) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
