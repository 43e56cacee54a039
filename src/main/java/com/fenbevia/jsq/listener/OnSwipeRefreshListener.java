/*
 * Callback with a single no-argument refresh hook.
 */
package com.fenbevia.jsq.listener;

public interface OnSwipeRefreshListener {
    void onRefresh();
}
