/*
 * Callback that reports an item click with a single int argument.
 */
package com.fenbevia.jsq.listener;

public interface ClickListener {
    void onItemClick(int t);
}
