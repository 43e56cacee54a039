/*
 * Drag-to-reorder callback for a RecyclerView that keeps one or two backing lists in step with the
 * moved item. getMovementFlags picks drag directions from the layout manager and turns swipes off,
 * onSelectedChanged vibrates and greys the item when a drag starts, onMove applies each hover step
 * to the lists and tells the adapter, and clearView restores a transparent background. The setters
 * swap in new lists or a new adapter while the callback stays attached.
 */
package com.fenbevia.jsq.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;

public class NewItemTouchHelper extends ItemTouchHelper.Callback{

    private RecyclerView.Adapter adapter;
    private final Vibrator vibrator;
    /**
     * Parallel lists reordered with identical swaps; secondaryList may be null. Each must hold an
     * element at every adapter position being moved, or Collections.swap throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<?> primaryList, secondaryList;
    public NewItemTouchHelper(Activity activity, RecyclerView.Adapter adapter, ArrayList<?> primaryList) {
        this(activity, adapter, primaryList, null);
    }

    public void setPrimaryList(ArrayList<?> primaryList) {
        this.primaryList = primaryList;
    }

    public void setSecondaryList(ArrayList<?> secondaryList) {
        this.secondaryList = secondaryList;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public NewItemTouchHelper(Activity activity, RecyclerView.Adapter adapter, ArrayList<?> primaryList,
                              ArrayList<?> secondaryList) {
        this.adapter = adapter;
        // Taken from the activity's system services and used on every drag start.
        vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}

    /**
     * 取消选中背景
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 判断拖动类型
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grids drag in all four directions, horizontal linear lists only left and right, and any
        // other layout up and down.
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :
            recyclerView.getLayoutManager() instanceof LinearLayoutManager
                    && ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() ==
                    LinearLayoutManager.HORIZONTAL ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN ;

        // Swipe flags are 0, so the empty onSwiped is never reached.
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * 拖动过程
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();//得到拖动初始位置
        int toPosition = target.getAdapterPosition();//得到拖动悬停的位置
        // Moves the item by adjacent swaps so the items between keep their order: moving from 1 to
        // 3 in [A, B, C, D] swaps 1 and 2, then 2 and 3, giving [A, C, D, B]. Lists with one item
        // or fewer are left alone.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                if (this.primaryList != null && this.primaryList.size() > 1)
                    Collections.swap(this.primaryList, i, i + 1);
                if (this.secondaryList != null && this.secondaryList.size() > 1)
                    Collections.swap(this.secondaryList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                if (this.primaryList != null && this.primaryList.size() > 1)
                    Collections.swap(this.primaryList, i, i - 1);
                if (this.secondaryList != null && this.secondaryList.size() > 1)
                    Collections.swap(this.secondaryList, i, i - 1);
            }
        }

        // Runs once per hover step with the same two positions the lists were rotated between;
        // returning true accepts the step.
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state gets a 60 ms buzz and a light grey background, which lasts until
        // clearView resets it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            vibrator.vibrate(60);
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
