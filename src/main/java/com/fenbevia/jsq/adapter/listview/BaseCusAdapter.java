/*
 * Base list adapter that keeps its items in a List, builds rows with the view-holder pattern and
 * reports the item count to registered listeners after changes. getView builds a row and its
 * holder through the createView and initViewHolder hooks only when no recycled row is passed, and
 * stores the holder in the row's tag; it then calls bindView every time. Each mutator ends in
 * notifyDataSetChanged, which refreshes the list and then calls each listener with the count.
 */
package com.fenbevia.jsq.adapter.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.fenbevia.jsq.listener.OnDataCountListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseCusAdapter<T, H> extends BaseAdapter {

    private Context context;

    private List<T> items;

    /**
     * Listeners are kept in insertion order, and a listener added twice is called twice per
     * change.
     */
    private List<OnDataCountListener> dataCountListeners;

    public BaseCusAdapter(Context context) {
        this(context, null);
    }

    public BaseCusAdapter(Context context, List<T> items) {
        this.context = context;
        // A supplied list is stored as is, not copied, so the adapter and the caller share it;
        // without one, an empty list is created.
        this.items = items == null ? new ArrayList<T>(15) : items;
        this.dataCountListeners = new LinkedList<>();
    }

    public void addDataCountListener(OnDataCountListener dataCountListener) {
        if (dataCountListener != null) {
            this.dataCountListeners.add(dataCountListener);
        }
    }

    public void removeDataCountListener(OnDataCountListener dataCountListener) {
        if (dataCountListener != null) {
            this.dataCountListeners.remove(dataCountListener);
        }
    }

    /**
     * Position is passed on so subclasses can override this to vary the row layout; by default it
     * is ignored.
     */
    public View createItemView(Context context, int position) {
        return createView(context);
    }

    protected abstract View createView(Context context);

    protected H createViewHolder(View convertView, int position) {
        return initViewHolder(convertView);
    }

    protected abstract H initViewHolder(View convertView);

    protected abstract void bindView(H holder, int position, View convertView, ViewGroup parent, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H viewHolder;
        if (convertView == null) {
            convertView = createItemView(this.context, position);
            viewHolder = createViewHolder(convertView, position);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder set when it was created, so the unchecked cast
            // holds as long as every row comes from createItemView.
            viewHolder = (H) convertView.getTag();
        }

        bindView(viewHolder, position, convertView, parent, getItem(position));
        return convertView;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes only the first element equal to item; if none matches the list is unchanged, but
        // listeners are still notified.
        items.remove(item);
        notifyDataSetChanged();
    }

    protected void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToastRes(int msg) {
        Toast.makeText(context, context.getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (OnDataCountListener dataCountListener : dataCountListeners) {
            if (null != dataCountListener) {
                dataCountListener.onDataCount(getCount());
            }

        }
    }
}
