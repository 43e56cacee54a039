/*
 * Smoothly scrolls a RecyclerView to its last item. An empty adapter gives index -1, which is
 * clamped to 0. The adapter must be set before run is called.
 */
package com.fenbevia.jsq.task;

import android.support.v7.widget.RecyclerView;

public class ShowLastItemTask implements Runnable {

    private final RecyclerView recyclerView;

    public ShowLastItemTask(RecyclerView listView) {
        this.recyclerView = listView;
    }

    @Override
    public void run() {
        int index = recyclerView.getAdapter().getItemCount() - 1;
        recyclerView.smoothScrollToPosition(index >= 0 ? index : 0);
    }
}
