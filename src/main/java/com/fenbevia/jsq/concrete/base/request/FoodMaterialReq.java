/*
 * Fetches, on "/food" like DetectedFoodDetailReq, the list of materials for one detection. Here
 * the detect id is a number, and the query adds isDetail=true and a fixed source value. Each entry
 * of the returned list is parsed into a Material.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Material;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
@Deprecated
public class FoodMaterialReq extends ListGet<Material> {

    public static final int requestType = 0x3A;
    /**
     * Sent as the "from" query parameter on every request of this type.
     */
    public static final int sourceType = 1;

    private int detectId;
    private String uuid;

    /**
     * Short form with no load observer.
     */
    public FoodMaterialReq(int detectId, String uuid, OnFailSessionObserver2 failObserver, OnParseObserver2<? super List<Material>> parseObserver) {
        this(detectId, uuid, failObserver, null, parseObserver);
    }

    public FoodMaterialReq(int detectId, String uuid, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<Material>> parseObserver) {
        super(requestType, failObserver, loadObserver, parseObserver);
        this.detectId = detectId;
        this.uuid = uuid;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Every value is turned into a string. For example, detectId 42 with uuid "u" gives
        // detectId=42, uuid=u, isDetail=true and from=1, added after the base parameters.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("detectId", String.valueOf(detectId)));
        params.add(new NameValueParams("uuid", uuid));
        params.add(new NameValueParams("isDetail", String.valueOf(true)));
        params.add(new NameValueParams("from", String.valueOf(sourceType)));
        return params;
    }

    @Override
    protected String getPath() {
        return "/food";
    }

    @Override
    protected Material parseItemObject(JSONObject jsonItem) throws JSONException {
        return new Material(jsonItem);
    }
}
