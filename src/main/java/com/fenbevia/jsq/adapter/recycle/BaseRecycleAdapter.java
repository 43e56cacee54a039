/*
 * Keeps a list of items behind a RecyclerView adapter and pairs each change with the matching
 * fine-grained notify call. The add, remove and clear methods take a notify flag that controls
 * only whether data-count listeners hear the new size. The RecyclerView itself is notified either
 * way, and the ...AndNotify shortcuts pass true. Subclasses render rows through bindItem, which
 * onBindViewHolder calls with the position and the item found there.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.listener.OnDataCountListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 基本RecycleAdapter
 *
 */
public abstract class BaseRecycleAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    /**
     * The list given to the constructor is kept as is, not copied, so the caller's list is the one
     * cleared and extended here. A null list is replaced by an empty ArrayList.
     */
    private List<T> items;
    /**
     * Listeners for size changes. Null listeners are never added, and each registered listener
     * receives the current item count.
     */
    private List<OnDataCountListener> dataCountListeners;

    protected OnRecycleItemClickListener<T> itemClickListener;

    public BaseRecycleAdapter() {
        this(null);
    }

    public void addDataCountListener(OnDataCountListener l) {
        if (l != null) {
            dataCountListeners.add(l);
        }//if
    }//addDataCountListener()

    public void removeDataCountListener(OnDataCountListener l) {
        if (l != null) {
            dataCountListeners.remove(l);
        }//if
    }

    public void setItems(List<T> items) {
        replaceItems(items, true);
    }

    public void addItemAndNotify(T item) {
        addItem(item, true);
    }

    public List<T> getItems() {
        return items;
    }//getItems()

    protected void notifyDataCountChanged() {
        for (OnDataCountListener l : dataCountListeners) {
            if (l != null) {
                l.onDataCount(items.size());
            }//if
        }//for
    }//notifyDataCountChanged()

    public T getItem(int position) {
        // Positions past the end return null instead of throwing. Example: with 3 items, position
        // 3 returns null.
        return position >= getItemCount() ? null : items.get(position);
    }//getItem()

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id moves to a different item after an insert or
        // removal.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        bindItem(holder, position, getItem(position));
    }//onBindViewHolder()

    public abstract  void bindItem(H holder, int position, T item);

    public BaseRecycleAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>(0);
        this.dataCountListeners = new LinkedList<>();
    }

    protected void showToast(String msg) {
        // Toasts use the context returned by AppManager.getInstance(), not the view's context.
        Toast.makeText(AppManager.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public void addItemsAndNotify(List<T> items) {
        addItems(items, true);
    }

    public void clearItemsAndNotify() {
        clearItems(true);
    }

    public void removeItemAndNotify(T item) {
        removeItem(item, true);
    }

    protected void showToastRes(int msgRes) {
        Toast.makeText(AppManager.getInstance(), AppManager.getInstance().getString(msgRes), Toast.LENGTH_SHORT).show();
    }

    public void replaceItems(List<T> items, boolean notify) {
        // The list is cleared, then fully notified, then the new items are range-inserted from
        // index 0, which replaces all rows. Data-count listeners fire only from addItems, and only
        // when notify is true.
        this.items.clear();
        notifyDataSetChanged();
        addItems(items, notify);
    }

    public void addItem(T item, boolean notify) {
        items.add(item);
        notifyItemInserted(getItemCount() - 1);// 更新list的状态，局部刷新
        if (notify) {
            notifyDataCountChanged();
        }//if
    }

    public void removeItem(T item, boolean notify) {
        int pos = items.indexOf(item);
        items.remove(pos);
        // Removing the last remaining item triggers a full refresh instead of notifyItemRemoved.
        if (items.size() > 0) {
            notifyItemRemoved(pos);
        } else {
            notifyDataSetChanged();
        }
        if (notify) {
            notifyDataCountChanged();
        }//if
    }//removeItem()


    public void addItems(List<T> items, boolean notify) {
        int index = getItemCount();
        this.items.addAll(items);
        // The range starts at the old count. Example: 4 items plus 3 new ones inserts positions 4
        // to 6.
        notifyItemRangeInserted(index, items.size());
        if (notify) {
            notifyDataCountChanged();
        }//if
    }//addItems()

    public void clearItems(boolean notify) {
        int size = this.items.size();
        this.items.clear();
        notifyItemRangeRemoved(0, size);
        if (notify) {
            notifyDataCountChanged();
        }
    }//clearItems()

    public void setOnItemClickListener(OnRecycleItemClickListener<T> l) {
        this.itemClickListener = l;
    }//setOnItemClickListener()

    public interface OnRecycleItemClickListener<T> {
        void onItemClick(T item);
    }//interface OnRecycleItemClickListener
}//class BaseRecycleAdapter
