/*
 * Maps a data list onto adapter positions, with an optional header at position 0 and an optional
 * footer after the last item, each a single view given at construction. Which of the two exist is
 * fixed in the constructor, and so is extraCount. Showing or hiding them changes only visibility;
 * binding then sets the row height to wrap content or zero. getItem, removeItem, addItems and
 * clearItems shift data indexes by one when a header exists. Subclasses create and bind data rows
 * through createItemViewHolder and bindItemAt, typed as H.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *
 * 带有页头页尾展示状态的{@link android.support.v7.widget.RecyclerView.Adapter}。<br>
 * 目前没有支持按组展示的功能，页头和页尾只能
 * 要么完全展示，要么不展示
 *
 *
 * @param <T>      数据项模型
 * @param <H>      ViewHolder类型
 */
public abstract class HeaderFooterAdapter<T, H extends BaseHolder>
    extends BaseRecycleAdapter<T, BaseHolder>{
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_ITEM = 3;

    /**
     * Number of rows that hold no data: 0, 1 or 2, set once in the constructor.
     */
    private int extraCount;

    private boolean hasFooter;
    private View footerView;

    private boolean hasHeader;
    private View headerView;

    /**
     * Counts data items only; getItemCount adds the header and footer.
     */
    public int getDataCount() {
        return getItems().size();
    }

    @Override
    public void removeItem(T item, boolean notify) {
        int pos = getItems().indexOf(item);
        getItems().remove(pos);
        if (getItems().size() > 0) {
            // The adapter position is the data index plus one when a header occupies position 0.
            notifyItemRemoved(pos + (hasHeader ? 1 : 0));
        } else {
            notifyDataSetChanged();
        }
        if (notify) {
            notifyDataCountChanged();
        }//if
    }

    public int getExtraCount() {
        return extraCount;
    }

    @Nullable
    public View getFooterView() {
        return footerView;
    }

    @Nullable
    public View getHeaderView() {
        return headerView;
    }

    protected RecyclerView.LayoutParams createFooterLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public T getItem(int position) {
        // Converts an adapter position to a data index. Example: with a header, position 1 gives
        // items[0].
        if (hasHeader) {
            position--;
        }//if
        return getItems().get(position);
    }

    /**
     * 获取item的个数,由于存在header或footer,所以数量+extraCount
     *
     * @return item的个数
     */
    @Override
    public int getItemCount() {
        return super.getItemCount() + extraCount;
    }

    /**
     * 对应{@link #getItemCount()}方法，拿到的position是所有item中分配得到的，所以判断header和footer的时候，<br>
     * 注意判断这两个item的position值
     *
     * @param position item的位置
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // Example: a header, a footer and 3 items give 5 positions. Position 0 is the header, 4 is
        // the footer, and 1 to 3 go to getItemType.
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }//if

        if (hasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }//if

        // Subclass types receive the adapter position, header offset included. Returning 1 or 2
        // there would make onCreateViewHolder build a header or footer holder.
        return getItemType(position);
    }

    /**
     * position对应的item的类型
     *
     * @param position 位置
     * @return
     */
    public int getItemType(int position) {
        return TYPE_ITEM;
    }

    protected RecyclerView.LayoutParams createHeaderLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public boolean hasFooterView() {
        return hasFooter;
    }

    public boolean hasHeaderView() {
        return hasHeader;
    }

    protected void hideFooter() {
        if(hasFooter && footerView.getVisibility() != View.GONE) {
            footerView.setVisibility(View.GONE);
        }
    }

    protected void hideHeader() {
        if(hasHeader && headerView.getVisibility() != View.GONE) {
            headerView.setVisibility(View.GONE);
        }
    }

    public boolean isFooterVisible() {
        // Precondition: a footer view exists; bindFooter reaches this only in that case.
        return footerView.getVisibility() == View.VISIBLE;
    }

    public boolean isHeaderVisible() {
        return headerView.getVisibility() == View.VISIBLE;
    }

    public void refreshFooter() {
        if (hasFooter) {
            // The footer always occupies the last position, getItemCount() - 1.
            notifyItemChanged(getItemCount() - 1);
        }//if
    }

    public void refreshHeader() {
        if (hasHeader) {
            notifyItemChanged(0);
        }//if
    }

    protected void showFooter() {
        if (hasFooter && footerView.getVisibility() != View.VISIBLE) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    protected void showHeader() {
        if (hasHeader && headerView.getVisibility() != View.VISIBLE) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // Header and footer are checked before data rows, so the casts match the holders that
        // onCreateViewHolder built for those positions.
        if (hasHeader && position == 0) {
            bindHeader((HeaderFooterAdapter.HeaderHolder) holder);
        } else if (hasFooter && position == getItemCount() - 1) {
            bindFooter((HeaderFooterAdapter.FooterHolder) holder);
        } else {
            bindItem(holder, position, getItem(position));
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder h;
        switch (viewType) {
            case TYPE_HEADER:
                // Every holder created for this type wraps the same header view, and each time its
                // layout params are reset to full width and wrap content.
                headerView.setLayoutParams(createHeaderLayoutParams());
                h = new HeaderHolder(headerView);
                break;
            case TYPE_FOOTER:
                footerView.setLayoutParams(createFooterLayoutParams());
                h = new FooterHolder(footerView);
                break;
            default:
                h = createItemViewHolder(parent, viewType);
                break;
        }//switch

        return h;
    }


    @Override
    public void addItems(List<T> items, boolean notify) {
        // New items go in before the footer. Example: a header, a footer and 3 items give a count
        // of 5, so new items start at position 4 and the footer moves down.
        int index = getItemCount() - (hasFooter ? 1 : 0);
        getItems().addAll(items);
        notifyItemRangeInserted(index, items.size());
        if (notify) {
            notifyDataCountChanged();
        }//if
    }

    abstract public H createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * <p>Create an {@link HeaderFooterAdapter} with the given (possibly null) header
     * view and list. If the provided list is not null, any modification on it in the future
     * will be omitted silently without notifying data set changes.</p>
     *
     * @param headerView Optional view that should be displayed as the header
     *                   of the list.
     * @param items      Optional list that should be displayed in the list.
     */
    public HeaderFooterAdapter(@Nullable View headerView, @Nullable List<T> items, @Nullable View footerView) {
        super(items);
        this.headerView = headerView;
        this.footerView = footerView;
        this.hasHeader = headerView != null;
        this.hasFooter = footerView != null;
        // Example: a header alone gives 1, and a header with a footer gives 2.
        extraCount = (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
    }

    protected void adjustHeaderHeight(BaseHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }//if

        // A hidden header keeps its row but gets zero height, so the positions of other rows never
        // shift.
        layoutParams.height = isHeaderVisible() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void clearItems(boolean notify) {
        int size = getItems().size();
        getItems().clear();
        // The range starts after the header. Example: a header and 4 items remove positions 1 to
        // 4.
        notifyItemRangeRemoved(hasHeaderView() ? 1 : 0, size);
        if (notify) {
            notifyDataCountChanged();
        }
    }


    @Override
    public void bindItem(BaseHolder holder, int position, T item) {
        // This cast is unchecked; every data-row holder comes from createItemViewHolder, which
        // returns H.
        bindItemAt((H) holder, item, position);
    }


    abstract public void bindItemAt(H holder, T item, int position);

    protected void bindHeader(HeaderFooterAdapter.HeaderHolder holder) {
        adjustHeaderHeight(holder);
    }

    protected void bindFooter(HeaderFooterAdapter.FooterHolder holder) {
        adjustFooterHeight(holder);
    }

    protected void adjustFooterHeight(BaseHolder holder) {
        ViewGroup.LayoutParams l = holder.itemView.getLayoutParams();
        if (l == null) {
            return;
        }
        l.height = isFooterVisible() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        holder.itemView.setLayoutParams(l);
    }

    public static class HeaderHolder extends BaseHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static class FooterHolder extends BaseHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}//class HeaderFooterAdapter
