/*
 * Fetches one food package's detail with a GET whose path embeds the package id, and parses the
 * JSON object into a PackFoodDetail. The id is fixed at construction and read only when getPath
 * builds the path. The class is annotated for cache loading and for requiring login.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PackFoodDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class PackFoodDetailReq extends Get<PackFoodDetail> {

    public static final int requestCode = 566;
    private String packageId;

    public PackFoodDetailReq(String packageId) {
        // Short form with no observers: all three are passed as null.
        this(packageId, null, null, null);
    }

    @Override
    protected String getPath() {
        // For example, id "42" gives "/user-food/package/42"; a null id is formatted by
        // String.format as the text "null".
        return String.format(Locale.CHINA, "/user-food/package/%s", packageId);
    }

    public String getPackageId() {
        return packageId;
    }

    public PackFoodDetailReq(String packageId,
                             OnFailSessionObserver2 onFailSessionObserver2,
                             OnLoadObserver2 onLoadObserver2,
                             OnParseObserver2<? super PackFoodDetail> onParseObserver2) {
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.packageId = packageId;
    }

    @Override
    protected PackFoodDetail parseObject(JSONObject object) throws JSONException {
        return new PackFoodDetail(object);
    }
}
