/*
 * Callback that receives a single int count.
 */
package com.fenbevia.jsq.listener;

public interface OnDataCountListener {
    void onDataCount(int count);
}
