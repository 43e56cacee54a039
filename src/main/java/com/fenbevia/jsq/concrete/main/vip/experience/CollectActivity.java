/*
 * Shows the entries stored in one favorites folder in a two-column staggered grid. A manage mode
 * lets the user select entries, remove them from the folder, move them to another folder, or
 * delete the whole folder. The folder id and name come from the launching intent, and the id
 * drives the CollectExpAdapter request. Selection taps arrive through onSelect into selectedIds,
 * and request results return through onParsed, keyed by flag. Each successful change resets manage
 * mode, reloads the adapter and broadcasts "my_collect_update". Two local receivers, registered in
 * initContent and unregistered in onDestroy, let the picker and create-folder dialogs trigger a
 * reload or a move into a new folder.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.EmptyRecyclerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.CollectExpAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.CollectExpReq;
import com.fenbevia.jsq.concrete.base.request.CollectReq;
import com.fenbevia.jsq.concrete.base.request.DeleteCollectReq;
import com.fenbevia.jsq.concrete.base.request.RemoveCollectReq;
import com.fenbevia.jsq.image.OnSelectListener;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends LoadingActivity implements OnSelectListener, OnParseObserver2<Object>,
        BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>, View.OnClickListener,
        CollectFragment.OnCommitListener, EmptyRecyclerAdapter.EmptyListener, CollectExpAdapter.OnItemClickListener,
        CollectExpAdapter.OnUpClickListener {

    private RecyclerView recyclerView;

    private CollectExpAdapter adapter;

    private TextView titleView;
    private TextView deleteView;
    private TextView manageView;
    private TextView noticeView;
    private TextView removeView;
    private TextView cancelView;

    private LinearLayout bottomLayout;

    /**
     * Local broadcast action that makes this screen leave manage mode and reload; CollectFragment
     * sends it after a successful move.
     */
    public final static String COLLECT_UPDATE_ACTION = "collect_update";

    /**
     * Action sent by CreateCollectFragment after a new folder is created; removeReceiver then
     * moves the current selection into the folder whose id was just stored in
     * CommonUtil.collectId.
     */
    public final static String COLLECT_UPDATE2_ACTION = "collect_update2";

    /**
     * Id of the folder on screen; the empty default is replaced in initContent by the "id" extra,
     * which is null when the extra is absent, and it is passed to CollectExpReq, DeleteCollectReq
     * and CollectReq.
     */
    String collectId = "";

    /**
     * Folder name from the "name" extra, shown as the title and compared with the default folder
     * name to block deleting that folder.
     */
    String collectName = "";

    /**
     * Ids ticked in manage mode; onSelect toggles membership so an id appears at most once,
     * resetManageMode empties it, and this same list object is handed to CollectReq,
     * RemoveCollectReq and CollectFragment.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check skips work for a closing screen; the reset runs before load so
            // the reloaded list shows no selection state.
            if (!isFinishing() && adapter != null) {
                resetManageMode();
                adapter.load();
            }
        }
    };

    private BroadcastReceiver removeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing() && adapter != null) {
                //移动到新建的收藏夹
                new RemoveCollectReq(selectedIds, CommonUtil.collectId, CollectActivity.this).executeTask();
            }
        }
    };

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.collect_layout2);

        // Both receivers stay registered from here until onDestroy, so broadcasts sent while
        // another dialog or screen is on top still reach this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter(COLLECT_UPDATE_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(removeReceiver, new IntentFilter(COLLECT_UPDATE2_ACTION));

        Intent intent = getIntent();

        collectId = intent.getStringExtra("id");

        collectName = intent.getStringExtra("name");

        findViewById(R.id.common_back).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.common_header_title);

        titleView.setText(collectName);

        deleteView = (TextView) findViewById(R.id.tv_delete);
        deleteView.setOnClickListener(this);
        deleteView.setVisibility(View.GONE);

        manageView = (TextView) findViewById(R.id.common_header_right_text);
        manageView.setOnClickListener(this);
        manageView.setText("管理");

        noticeView = (TextView) findViewById(R.id.tv_notice);
        // Starts the counter at zero; onSelect rebuilds the same markup with the live count and
        // resetManageMode with zero again.
        noticeView.setText(Html.fromHtml("<font color='#777777'>已选中</font><font color='#000000'>0</font><font color='#777777'>个心得</font>"));


        removeView = (TextView) findViewById(R.id.tv_remove);
        removeView.setOnClickListener(this);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        // The delete button and bottom bar stay hidden until manage mode is entered through the
        // header's right text.
        bottomLayout.setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);

        // The screen width passed through DensityUtil.pxToDp is halved with integer division for
        // the two columns, e.g. 360 gives 180 and 361 also gives 180.
        int itemWidth = DensityUtil.pxToDp(this, getWindowManager().getDefaultDisplay().getWidth()) / 2;

        // The adapter takes the swipe-refresh layout and a CollectExpReq for this folder, and
        // receives this activity twice more as callbacks; load() below starts the first fetch.
        adapter = new CollectExpAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), new CollectExpReq(collectId), this, this, itemWidth);
        adapter.setSelectListener(this);
        adapter.setOnUpClickListener(this);
        // The cast chooses which of the two item-click interfaces this activity implements is
        // registered here.
        adapter.setOnItemClickListener((BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>) this);
        adapter.setCreatorClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.load();

        // Two vertical staggered columns match the halved item width above, with
        // SpaceItemDecoration adding 5 dp spacing.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 5f), 2));
        recyclerView.setLayoutManager(layoutManager);
        adapter.setEmptyListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedIds.clear();
        // Unregistering both receivers pairs with registration in initContent; otherwise
        // LocalBroadcastManager would keep delivering to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(removeReceiver);
    }

    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.tv_delete:
                // The guard compares the folder name, not its id, so only a folder named exactly
                // "默认收藏夹" is refused.
                if (collectName.equals("默认收藏夹")) {
                    showToast("该收藏夹无法删除哦");
                    return;
                }

                final DialogInterface.OnClickListener deleteCollectListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Deletion is sent only from the positive button; success returns
                                // as DeleteCollectReq.requestCode, and onParsed then closes this
                                // screen.
                                new DeleteCollectReq(collectId, CollectActivity.this).executeTask();
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage("确认删除吗？收藏夹下的所有心得都会被取消收藏哦").setPositiveButton("确定", deleteCollectListener)
                        .setNegativeButton("取消", deleteCollectListener).show();
                break;
            case R.id.common_header_right_text:
                // The header text doubles as the mode flag: "管理" means normal mode, so tapping
                // switches to "取消" and select mode, and tapping again resets.
                if (manageView.getText().equals("管理")) {
                    manageView.setText("取消");
                    deleteView.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    adapter.setSelectMode(true);
                } else {
                    resetManageMode();
                }
                break;
            case R.id.tv_cancel:
                // An empty selection stops with a toast before any dialog is built.
                if (selectedIds.size() < 1) {
                    showToast("没有选中任何心得哦");
                    return;
                } else {
                    final DialogInterface.OnClickListener cancelCollectListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Sends the selected ids, this folder and action code 2;
                                    // success returns as CollectReq.REQUEST_CODE and triggers a
                                    // reset and reload in onParsed.
                                    new CollectReq(selectedIds, collectId, 2, CollectActivity.this).executeTask();
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    new AlertDialog.Builder(this).setMessage("确定要取消收藏这" + selectedIds.size() + "个心得？").setPositiveButton("确定", cancelCollectListener)
                            .setNegativeButton("取消", cancelCollectListener).show();
                }
                break;
            case R.id.tv_remove:
                if (selectedIds.size() < 1) {
                    showToast("没有选中任何心得哦");
                    return;
                } else {
                    // Opens the folder picker with type 2, so a tapped folder produces a
                    // RemoveCollectReq; the picker's add button comes back through
                    // onCommitAction(1).
                    CollectFragment.newInstance(selectedIds, 2).show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    public void onItemClick(ExperienceItem item) {
        if (!TextUtils.isEmpty(item.getVideoId())) {
            Intent intent = new Intent(this, RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id", item.getVideoId());
            startActivity(intent);
            return;
        }
        Intent intent = new Intent(this, RecomItemActivity.class);
        intent.putExtra("exp_id", item.getId());
        intent.putExtra("type", item.getType());
        startActivity(intent);
    }

    @Override
    public void onPraiseClick(ExperienceItem item) {
        if (item.isIfPraise()) {
            new AddExpPraiseReq(item.getId(), 2, this).executeTask();
        } else {
            new AddExpPraiseReq(item.getId(), 1, this).executeTask();
        }
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> loader) {

        if (flag == CollectReq.REQUEST_CODE) {
            showToast("取消收藏成功");
            resetManageMode();
            adapter.load();
            // "my_collect_update" lets any screen listening for it refresh its folder data.
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
            return;
        }

        if (flag == DeleteCollectReq.requestCode) {
            showToast("删除收藏夹成功");
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
            // The folder no longer exists, so the screen closes rather than reloading.
            finish();
        }

        if (flag == RemoveCollectReq.REQUEST_TYPE) {
            showToast("移动成功");
            resetManageMode();
            adapter.load();
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
        }
    }

    /**
     * Returns all manage-mode state to normal: header text, delete button, bottom bar, adapter
     * select mode, selection list and counter; called after each successful change and from
     * updateReceiver.
     */
    public void resetManageMode() {
        manageView.setText("管理");
        deleteView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        adapter.setSelectMode(false);
        selectedIds.clear();
        noticeView.setText(Html.fromHtml("<font color='#777777'>已选中</font><font color='#000000'>0</font><font color='#777777'>个心得</font>"));
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles and any change they
     * make alters the selection.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onSelect(String id) {
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        String text = "<font color='#777777'>已选中</font><font color='#000000'>" + selectedIds.size() + "</font><font color='#777777'>个心得</font>";
        noticeView.setText(Html.fromHtml(text));
    }

    @Override
    public void onCreatorClick(String creatorId) {
        // Opens the creator's page with the creator id under the "id" extra.
        Intent intent = new Intent(this, OtherIndexActivity.class);
        intent.putExtra("id", creatorId);
        startActivity(intent);
    }

    @Override
    public void onCommitAction(int flag) {
        // Flag 1 comes from CollectFragment's add button and opens the create-folder dialog; flag
        // 0, sent after a successful collect, does nothing here.
        if (flag == 1) {
            CreateCollectFragment.newInstance().show(getSupportFragmentManager(), null);
        }
    }

}
