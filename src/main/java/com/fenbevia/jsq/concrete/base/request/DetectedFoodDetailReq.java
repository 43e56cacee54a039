/*
 * Builds a logged-in, cacheable GET on "/food" that fetches the detail of one detected food and
 * turns the JSON response into a DetectedFoodDetail. The constructor keeps the detect id and uuid,
 * and createParams sends both after the base parameters. Subclasses can change how the detect id
 * is sent by overriding addDetectId.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class DetectedFoodDetailReq extends Get<DetectedFoodDetail> {

    public static final int requestType = 0x38;

    private String detectId;
    private String uuid;

    /**
     * The observers go straight to Get; the two ids are only read later, when the parameters are
     * built.
     */
    public DetectedFoodDetailReq(String detectId, String uuid, OnFailSessionObserver2 failObserver,
                                 OnLoadObserver2 loadObserver, OnParseObserver2<? super DetectedFoodDetail> parseObserver) {
        super(requestType, failObserver, loadObserver, parseObserver);
        this.detectId = detectId;
        this.uuid = uuid;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The base list is extended rather than replaced, so any parameters Get adds are kept,
        // with uuid first and then the detect id.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("uuid", uuid));
        // The detect id goes through an overridable hook rather than a direct add.
        addDetectId(params, detectId);
        return params;
    }

    @Override
    protected String getPath() {
        return "/food";
    }

    @Override
    protected DetectedFoodDetail parseObject(JSONObject obj) throws JSONException {
        return new DetectedFoodDetail(obj);
    }

    /**
     * By default the id is sent unchanged as a string under "detectId".
     */
    protected void addDetectId(List<NameValueParams> params, String detectId) {
        params.add(new NameValueParams("detectId", detectId));
    }

    public String getDetectId() {
        return detectId;
    }

    public String getUuid() {
        return uuid;
    }
}
