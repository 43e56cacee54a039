/*
 * Popup listing alternative detection items in a two-column grid, reporting a tapped item to the
 * listener passed in. The constructor inflates the layout and sizes the window to full width and
 * 400 dp high. It binds an AlternateItemAdapter whose item clicks come back to onItemClick, which
 * forwards them. showWithBackground picks the background image by direction, then shows the popup
 * below an anchor view.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.AlternateItemAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

import java.util.List;

/**
 * 检测的备选类型
 */

public class AlternateItemsWindow
        extends PopupWindow
        implements BaseRecycleAdapter.OnRecycleItemClickListener<DetectItem>{
    /**
     * Receives the item tapped in the grid.
     */
    public interface OnClickDetectItemListener {
        void onDetectItemClick(DetectItem item);
    }

    private OnClickDetectItemListener listener;

    public AlternateItemsWindow(Context context, List<DetectItem> items, OnClickDetectItemListener listener) {
        super(context);
        this.listener = listener;
        View root = LayoutInflater.from(context).inflate(R.layout.alternate_items_window, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(AppManager.getInstance().dpToPx(400));

        RecyclerView recycleView = (RecyclerView) root.findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new GridLayoutManager(context, 2,
                GridLayoutManager.VERTICAL, false));
        // Grid items are spaced 20 dp apart.
        recycleView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(context, 20.0F), 1));
        BaseRecycleAdapter adapter = new AlternateItemAdapter(items);
        adapter.setOnItemClickListener(this);
        recycleView.setAdapter(adapter);

        // Outside touches, focus and a non-null background together let the popup close on a tap
        // outside it or on the back key.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showWithBackground(View parent, boolean isDown) {
        View content = getContentView();
        View linearLayout = content.findViewById(R.id.common_linear_layout_id);
        // isDown only picks the background image; the popup opens as a drop-down below parent
        // either way.
        linearLayout.setBackgroundResource(isDown ?R.drawable.pic_bg_window : R.drawable.pic_bg_window_up);
        super.showAsDropDown(parent);
    }

    @Override
    public void onItemClick(DetectItem item) {
        // With no listener, taps are dropped.
        if (listener != null) {
            listener.onDetectItemClick(item);
        }
    }
}
