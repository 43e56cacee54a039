package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A food detail loaded by food id alone, without a detection id ("/food/detail"). It reads the
 * same keys as a detected food's detail.
 */
public class JSQFooDetail extends DetectedFoodDetail {
    public JSQFooDetail(JSONObject json) {
        super(json);
    }
}
