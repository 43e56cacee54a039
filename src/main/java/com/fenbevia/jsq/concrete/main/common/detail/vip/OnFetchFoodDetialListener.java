/*
 * Declares a source from which callers get the detected food detail.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;

public interface OnFetchFoodDetialListener {
    DetectedFoodDetail getFoodDetail();
}
