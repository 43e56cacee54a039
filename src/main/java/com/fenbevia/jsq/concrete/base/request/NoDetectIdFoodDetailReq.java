/*
 * Requests a food's detail by food id alone, reusing the DetectedFoodDetailReq flow with the
 * detect id left out. It passes an empty detect id to the superclass and turns off the detect-id
 * parameter. It parses the reply as a JSQFooDetail and uses a fixed path rather than one built
 * from an id.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.JSQFooDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此接口缺省detectId
 */
public class NoDetectIdFoodDetailReq extends DetectedFoodDetailReq {

    public NoDetectIdFoodDetailReq(String foodId,
                                   OnFailSessionObserver2 onFailSessionObserver2,
                                   OnLoadObserver2 onLoadObserver2,
                                   OnParseObserver2<? super DetectedFoodDetail> onParseObserver2) {
        // The empty string only fills the detect-id slot of the superclass constructor; the
        // addDetectId override below keeps it out of the parameter list.
        super("", foodId, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    /**
     * The empty body means this hook adds no parameter, whatever detectId it is given.
     */
    @Override
    protected void addDetectId(List<NameValueParams> list, String detectId) {
        //不用添加
    }

    @Override
    protected DetectedFoodDetail parseObject(JSONObject object) throws JSONException {
        // A JSQFooDetail is returned under the declared DetectedFoodDetail type, so observers
        // typed on DetectedFoodDetail receive it as is.
        return new JSQFooDetail(object);
    }

    @Override
    protected String getPath() {
        return "/food/detail";
    }
}
