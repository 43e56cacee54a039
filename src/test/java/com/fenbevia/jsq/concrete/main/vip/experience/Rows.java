package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;

/**
 * The rows of a list as the person sees them: each row is bound by the list's own adapter, and a
 * row is found by a text it shows.
 */
public final class Rows {
    private Rows() { }

    /** The row showing the text, once the list has it (waits for the list to load). */
    public static View find(final RecyclerView list, final String text) {
        final View[] found = new View[1];
        Answer.waitFor(() -> (found[0] = search(list, text)) != null);
        return found[0];
    }

    /** The row showing the text, swiping the list up (which loads its next pages) until it shows. */
    public static View findSwiping(final RecyclerView list, final String text) {
        final View[] found = new View[1];
        Answer.waitFor(() -> {
            found[0] = search(list, text);
            if (found[0] == null) list.smoothScrollBy(0, 20000);
            return found[0] != null;
        });
        return found[0];
    }

    /** Lays the list out on a phone-sized area when its screen has not given it room. */
    public static void layOut(RecyclerView list) {
        if (list.getChildCount() > 0) return;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The row showing the text, or null. */
    public static View search(RecyclerView list, String text) {
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        int at = indexOf(list, text);
        return at < 0 ? null : at(list, at);
    }

    /** The position of the first row showing the text, or -1. */
    public static int indexOf(RecyclerView list, String text) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            View row = at(list, i);
            if (row != null && shows(row, text)) return i;
        }
        return -1;
    }

    /** The row at a position, bound by the list's adapter as the list would bind it (null for a header or footer). */
    @SuppressWarnings("unchecked")
    public static View at(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        int type = adapter.getItemViewType(i);
        // a header or footer is one view that the list itself holds
        if (adapter instanceof HeaderFooterAdapter
                && (type == HeaderFooterAdapter.TYPE_HEADER || type == HeaderFooterAdapter.TYPE_FOOTER)) return null;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** Whether a view or one of its children shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
