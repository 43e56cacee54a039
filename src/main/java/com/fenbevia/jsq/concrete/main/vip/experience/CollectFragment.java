/*
 * Dialog that lists the user's favorites folders; tapping one either collects the given entry ids
 * into it or moves them there, depending on the type argument. The folder list is fetched with
 * GetCollectListReq when the view is created, and each request's result returns through onParsed,
 * keyed by flag. A host activity that implements OnCommitListener is told when a collect succeeds
 * (flag 0) or when the user asks for a new folder (flag 1). A successful move is announced through
 * local broadcasts instead.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.concrete.base.request.CollectReq;
import com.fenbevia.jsq.concrete.base.request.GetCollectListReq;
import com.fenbevia.jsq.concrete.base.request.RemoveCollectReq;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseDialogFragment implements OnParseObserver2<Object>, View.OnClickListener, SimpleRecyclerAdapter2.OnItemClickListener {

    private RecyclerView recyclerView;

    private SimpleRecyclerAdapter2 adapter;

    /**
     * Backing list shared with SimpleRecyclerAdapter2; it is cleared and refilled in place so the
     * adapter keeps reading the same object.
     */
    private List<CollectionBean> items;

    /**
     * Entry ids to act on, read from the "current" argument.
     */
    private ArrayList<String> currentIds;

    /**
     * 1 collects into the tapped folder with CollectReq; any other value, such as the 2
     * CollectActivity passes, moves with RemoveCollectReq.
     */
    private int type;

    private TextView addView;

    private OnCommitListener commitListener;

    /**
     * Ids and type travel in the arguments Bundle so they survive fragment recreation;
     * onCreateView reads them back.
     */
    public static CollectFragment newInstance(ArrayList<String> ids, int type) {
        CollectFragment fragment = new CollectFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("current", ids);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupStyle() {
        setStyle(STYLE_NO_FRAME, R.style.no_dim_dialog_style);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the attached context implements OnCommitListener;
        // otherwise every callback is skipped.
        if (context instanceof OnCommitListener) {
            commitListener = (OnCommitListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.collect_layout, null);

        root.findViewById(R.id.common_blank).setOnClickListener(this);

        currentIds = getArguments().getStringArrayList("current");

        type = getArguments().getInt("type");

        items = new ArrayList<>();

        recyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);

        addView = (TextView) root.findViewById(R.id.tv_add);

        addView.setOnClickListener(this);

        adapter = new SimpleRecyclerAdapter2(getActivity(), items);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The fetch starts after the adapter is attached, so its result can fill items and notify
        // right away.
        new GetCollectListReq(this).executeTask();

        return root;
    }

    @Override
    public void onClick(View v) {
        // The add button asks the host to open the create-folder dialog and then closes this one;
        // a tap on the blank area only closes.
        if (v.getId() == R.id.tv_add) {
            if (commitListener != null) {
                commitListener.onCommitAction(1);
            }
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> loader) {
        if (flag == GetCollectListReq.requestCode) {
            // The list request's result is cast to a List of CollectionBean.
            List<CollectionBean> collectionBeans = (List<CollectionBean>) result;
            items.clear();
            items.addAll(collectionBeans);
            adapter.notifyDataSetChanged();
        }

        if (flag == CollectReq.REQUEST_CODE) {
            showToast("收藏成功");
            if (commitListener != null) {
                commitListener.onCommitAction(0);
            }
            dismiss();
        }

        if (flag == RemoveCollectReq.REQUEST_TYPE) {
            showToast("转移成功");
            // COLLECT_UPDATE_ACTION makes CollectActivity reset and reload, while
            // "my_collect_update" reaches any other listener.
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(CollectActivity.COLLECT_UPDATE_ACTION));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_collect_update"));
            dismiss();
        }
    }

    @Override
    public void onItemClick(int pos) {
        if (type == 1) {
            // The tapped folder's id is the target; this path passes code 1 to CollectReq, whereas
            // CollectActivity passes 2 to the same request.
            new CollectReq(currentIds, items.get(pos).getId(), 1, this).executeTask();
        } else {
            new RemoveCollectReq(currentIds, items.get(pos).getId(), this).executeTask();
        }

    }

    public interface OnCommitListener {
        void onCommitAction(int flag);
    }
}
