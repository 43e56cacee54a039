/*
 * Declares the save callback that the food detail screen implements.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

public interface OnClickSaveFoodListener {
    void save();
}
