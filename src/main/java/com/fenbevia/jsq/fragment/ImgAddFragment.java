/*
 * Manages a grid of local image paths for one ImgFragmentTarget; the adapter list may contain the
 * marker "add_icon" for the add tile. Tapping the add tile gives the current paths, without the
 * marker, to an OnAddPicListener. Tapping an image opens ImageViewer2 and replaces the list with
 * the one it returns, and a long press offers a delete menu. onAttach reads the target before
 * createView uses its column count, and isFull uses its maximum count.
 */
package com.fenbevia.jsq.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.ImgAddAdapter;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.bean.ImgFragmentTarget;
import com.fenbevia.jsq.bean.Menu;
import com.fenbevia.jsq.image.ImageViewer2;
import com.fenbevia.jsq.request.LocalStringReq;

import java.util.ArrayList;
import java.util.List;

public class ImgAddFragment extends BaseFragment implements ImgAddAdapter.IsFullListener,
        ImgAddAdapter.OnLongClickImgListener, BaseRecycleAdapter.OnRecycleItemClickListener<String> {

    private ImgFragmentTarget target;

    private ImgAddAdapter adapter;

    private OnAddPicListener listener;

    public static ImgAddFragment newInstance(ImgFragmentTarget target) {
        ImgAddFragment fragment = new ImgAddFragment();
        fragment.setArguments(createArgs(target));
        return fragment;
    }

    @Override
    public void onItemClick(String item) {
        // adapter is null until createView has run.
        if (adapter == null) {
            return;
        }

        if (item == null) {
            return;
        }

        if (TextUtils.equals(item, "add_icon")) {
            List<String> pics = new ArrayList<>(adapter.getItems().size());
            pics.addAll(adapter.getItems());
            // remove on a List removes only the first "add_icon" entry.
            pics.remove("add_icon");
            if (listener != null) {
                listener.onPicsAdded(pics, target);
            }
        } else {
            ArrayList<String> pics = new ArrayList<>(adapter.getItems().size());
            for (String picItem : adapter.getItems()) {
                if (!TextUtils.equals(picItem, "add_icon")) {
                    pics.add(picItem);
                }
            }
            // indexOf gives the first match, and a miss falls back to 0. Example: items [a,
            // add_icon, b] and a tap on b give pics [a, b] and position 1.
            int currentPos = pics.indexOf(item);
            startActivityForResult(ImageViewer2.createIntent(getActivity(),
                    currentPos < 0 ? 0 : currentPos, pics), 199);
        }
    }

    /**
     * 已经满了
     */
    @Override
    public boolean isFull(int total) {
        // With a maximum of 4, a total of 3 returns false and a total of 4 returns true.
        return total >= target.getMaxCount();
    }

    public int getImageCount() {
        // Example: items [a, b, add_icon] give 2.
        return adapter.getItems().size() - (adapter.getItems().contains("add_icon") ? 1 : 0);
    }

    public List<String> getImagePaths() {
        List<String> pics = new ArrayList<>(adapter.getItems().size());
        pics.addAll(adapter.getItems());
        pics.remove("add_icon");
        return pics;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 199) {
            // The adapter's items are replaced by the list the viewer returns under
            // "view_image_tag".
            adapter.setItems(data.getStringArrayListExtra("view_image_tag"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Listener priority is the activity, then the parent fragment, then the target fragment.
        if (context instanceof OnAddPicListener) {
            listener = (OnAddPicListener) context;
        } else if (getParentFragment() instanceof OnAddPicListener) {
            listener = (OnAddPicListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnAddPicListener) {
            listener = (OnAddPicListener) getTargetFragment();
        }

        // Runs on every attach. Without a "bundle" argument, a new target is built from 0, the
        // current nanoTime string and 4.
        target = getArguments() == null || getArguments().getParcelable("bundle") == null ?
                new ImgFragmentTarget(0, String.valueOf(System.nanoTime()), 4) :
                (ImgFragmentTarget) getArguments().getParcelable("bundle");
    }

    public ImgFragmentTarget getTarget() {
        return target;
    }

    public static Bundle createArgs(ImgFragmentTarget target) {
        Bundle args = new Bundle(1);
        args.putParcelable("bundle", target);
        return args;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.grid_image_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // The column count comes from target, so this needs onAttach to have run first.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), target.getColumns(), LinearLayoutManager.VERTICAL, false));
        // The adapter starts from an empty LocalStringReq, and reload() is called once it is
        // attached.
        adapter = createAdapter(new LocalStringReq(new ArrayList<String>(0)));
        adapter.setFullListener(this);
        adapter.setLongClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.reload();
        return view;
    }

    @Override
    public void onLongClickImg(String data, List<String> items) {
        final ArrayList<Menu> menus = new ArrayList<>(1);
        // Menu id 0 is the id onMenuSelect checks to delete.
        menus.add(new Menu(0, getAppManager().getString(R.string.common_delete), R.color.red));
        CallBackMenuFragment<String> fragment = CallBackMenuFragment.newInstance(data, menus);
        fragment.setOnCallbackMenuSelectListener(new CallBackMenuFragment.OnCallbackMenuSelectListener<String>() {
            @Override
            public void onMenuSelect(int menuId, String data) {
                if (menuId == 0) {
                    // The path removed is the one handed to the menu as its data, which is the
                    // long-pressed item.
                    adapter.removeItemAndNotify(data);
                }
            }
        });
        fragment.show(getChildFragmentManager(), null);
    }

    protected ImgAddAdapter createAdapter(LocalStringReq localStringReq) {
        return new ImgAddAdapter(localStringReq);
    }

    public void addImage(String path) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        adapter.addItemAndNotify(path);
    }

    public void addImages(List<String> pics) {
        // Null is ignored; a non-null list, even an empty one, replaces all items.
        if (pics != null) {
            adapter.setItems(pics);
        }
    }

    public interface OnAddPicListener {
        void onPicsAdded(List<String> pics, ImgFragmentTarget target);
    }
}
