/*
 * Callback a host implements to open food search from a detection screen.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

public interface OnSearchListener {

    void onSearchClick();
}
