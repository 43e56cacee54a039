/*
 * Runs the same food-detail request, but from a DetectParam, which is kept so it can be read back
 * from the finished request.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

public class DetectedFoodDetailReq2 extends DetectedFoodDetailReq {

    private DetectParam detectParam;

    public DetectedFoodDetailReq2(DetectParam detectParam, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super DetectedFoodDetail> parseObserver) {
        // Both ids come from the DetectParam, so detectParam and its item must be non-null;
        // otherwise this line throws before the request exists.
        super(detectParam.getDetectId(), detectParam.getItem().getUuid(), failObserver, loadObserver, parseObserver);
        this.detectParam = detectParam;
    }

    public DetectedFoodDetailReq2(DetectParam detectParam, OnFailSessionObserver2 failObserver, OnParseObserver2<? super DetectedFoodDetail> parseObserver) {
        // Short form with no load observer.
        this(detectParam, failObserver, null, parseObserver);
    }

    public DetectParam getDetectParam() {
        return detectParam;
    }
}
