package com.fenbevia.jsq.concrete.base.bean;

/**
 * A DetectParam opened from the meal recording screens (search, pre-pick list, recipes, plans
 * and the photo flow). After such a meal is recorded the user goes back to the pre-pick list.
 */
public class JsqDetectParam extends DetectParam {
    public JsqDetectParam(DetectItem item) {
        super(item);
    }

    /**
     * Marks a photo detection's param as coming from the meal recording flow.
     */
    public JsqDetectParam(DetectParam param) {
        super(param);
    }
}
