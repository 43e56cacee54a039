/*
 * Adds an empty-state panel to HeaderFooterAdapter by placing it inside a FrameLayout that always
 * serves as the footer. The constructor inflates the panel, hides it and subscribes a data-count
 * listener. Each count change posts a check 20 ms later that shows or hides the panel, stretches
 * it to fill the list, and triggers a full rebind. The footer's height follows the panel through
 * isFooterVisible, so when items are present the footer collapses to zero height. The attached
 * RecyclerView is tracked on attach and detach so that posting and sizing can use it.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.EmptyHintAnnotation;
import com.fenbevia.jsq.listener.OnDataCountListener;

import java.util.List;

public abstract class EmptyRecyclerAdapter<T, H extends BaseHolder>
    extends HeaderFooterAdapter<T, H> {
    private View emptyView;

    // 当列表空时的监听，用来控制面板整体的显示隐藏
    @Deprecated
    private EmptyListener emptyListener;

    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * listener already exists when the body registers it.
     */
    private OnDataCountListener dataCountListener = new OnDataCountListener() {
        @Override
        public void onDataCount(final int count) {
            if (emptyView == null) {
                return;
            }
            // Emptiness is read from getDataCount at call time, not from the count argument.
            final boolean isEmpty = getDataCount() < 1;
            postWhenReady(new Runnable() {
                @Override
                public void run() {
                    if (emptyView == null) {
                        return;
                    }
                    if (isEmpty) {
                        if (emptyView.getVisibility() != View.VISIBLE) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        if (emptyListener != null) {
                            emptyListener.onEmptyChanged(true);
                        }
                    } else {
                        if (emptyView.getVisibility() != View.GONE) {
                            emptyView.setVisibility(View.GONE);
                        }
                        if (emptyListener != null) {
                            emptyListener.onEmptyChanged(false);
                        }
                    }
                    // Only an empty list resizes the panel. Its minimum height is the recycler
                    // height minus the header height, but never less than the panel's current
                    // height. Example: a 1000 px recycler and a 300 px header give 700 for a 500
                    // px panel, and a panel already 800 px stays at 800.
                    if (isEmpty && recyclerView != null) {
                        View headerView = getHeaderView();
                        int minHeight = recyclerView.getHeight() - (headerView == null ? 0 : headerView.getHeight());
                        emptyView.setMinimumHeight(minHeight < emptyView.getHeight() ? emptyView.getHeight() : minHeight);
                    }
                    onEmptyStateChanged(emptyView, isEmpty);
                    // The full rebind makes the footer holder run adjustFooterHeight again with
                    // the new visibility.
                    notifyDataSetChanged();
                }
            }, 20);
        }
    };
    private RecyclerView recyclerView;

    /**
     * <p>Create an {@link EmptyRecyclerAdapter} with the given header
     * view and list. If the provided list is not null, any modification on it in the future
     * will be omitted silently without notifying data set changes.</p>
     *
     * @param headerView Optional view that should be displayed as the header
     *                   of the list.
     * @param items      Optional list that should be displayed in the list.
     */
    public EmptyRecyclerAdapter(Context context, @Nullable View headerView, @Nullable List<T> items) {
        // The footer is always a new FrameLayout, so hasFooterView is true and the count includes
        // one extra row even when createEmptyView returns null.
        super(headerView, items, new FrameLayout(context));
        addDataCountListener(dataCountListener);
        initEmptyView((FrameLayout) getFooterView());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the reference only for the recycler it was attached to, so a detach from any
        // other recycler leaves it in place.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }//if
    }

    @Override
    public boolean isFooterVisible() {
        // The footer counts as visible only while the empty panel is visible; this decides whether
        // the footer row wraps its content or gets zero height.
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void refreshEmptyState() {
        dataCountListener.onDataCount(getDataCount());
    }

    /**
     * 创建空列表界面
     *
     * @param context 上下文
     * @return 空列表界面，如果不需要，可以返回null
     */
    protected View createEmptyView(Context context) {
        // The layout depends on whether a header exists. hasHeaderView is already valid here
        // because the super constructor set the header.
        return LayoutInflater.from(context)
                .inflate(hasHeaderView() ?R.layout.empty_page_layout: R.layout.empty_page_layout_full, null);
    }

    protected void initEmptyView(FrameLayout container) {
        // This runs from the constructor, so an override of createEmptyView executes before
        // subclass fields are initialized.
        emptyView = createEmptyView(container.getContext());
        if (emptyView == null) {
            return;
        }//if

        container.addView(emptyView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setVisibility(View.GONE);

        //获取注解的view
        if (!getClass().isAnnotationPresent(EmptyHintAnnotation.class)) {
            return;
        }//if

        EmptyHintAnnotation emptyHintAnnotation = getClass().getAnnotation(EmptyHintAnnotation.class);
        // Annotation values of -1 or lower mean unset, and a background drawable takes precedence
        // over a background color.
        if (emptyHintAnnotation.getBackgroundDrawable() > -1) {
            emptyView.setBackgroundResource(emptyHintAnnotation.getBackgroundDrawable());
        } else if(emptyHintAnnotation.getBackgroundColor() > -1) {
            emptyView.setBackgroundColor(ContextCompat.getColor(
                    emptyView.getContext(), emptyHintAnnotation.getBackgroundColor()));
        }

        TextView emptyText = (TextView) emptyView.findViewById(R.id.common_empty);
        if (emptyText != null && emptyHintAnnotation.getHintStringRes() > -1) {
            emptyText.setText(emptyHintAnnotation.getHintStringRes());
        }
    }


    protected void postWhenReady(Runnable r, long delay) {
        if (r == null) {
            return;
        }//if
        if (delay < 0) {
            delay = 0;
        }//if
        // Posts on the empty view if one exists, else on the attached recycler. With neither, the
        // runnable runs at once and the delay is ignored.
        if (emptyView != null) {
            emptyView.postDelayed(r, delay);
        } else if (recyclerView != null) {
            recyclerView.postDelayed(r, delay);
        } else {
            r.run();
        }//if
    }

    @Deprecated
    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }


    /**
     * 在列表Empty状态改变时被调用
     *
     * @param emptyView 当前空列表面板
     * @param isEmpty   当前是否空
     */
    protected void onEmptyStateChanged(View emptyView, boolean isEmpty) {
    }//onEmptyStateChanged()

    @Deprecated
    public interface EmptyListener {
        @Deprecated
        void onEmptyChanged(boolean isEmpty);
    }
}//class EmptyRecyclerAdapter
