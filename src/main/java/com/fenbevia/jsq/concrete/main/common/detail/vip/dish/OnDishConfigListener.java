package com.fenbevia.jsq.concrete.main.common.detail.vip.dish;

import com.fenbevia.jsq.concrete.base.bean.Unit;

/**
 * Reports the dish settings together with the weight and calories they produce.
 */
public interface OnDishConfigListener {
    /**
     * callback if in dish mode
     *
     * @param percent  eat percent
     * @param unit     selected unit
     * @param weight   current weight at percent unit
     * @param calories current calories at percent unit
     */
    void onConfigChanged(int percent, Unit unit, double weight, double calories);
}
