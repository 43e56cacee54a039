/*
 * Fetches a detected meal record's food detail by detect id, and the id travels only in the URL
 * path. Both constructors pass an empty food id to DetectedFoodDetailReq. createParams then
 * empties whatever parameter list the superclass built, so the request carries no parameters. The
 * class is annotated for cache loading and for requiring login.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;
import java.util.Locale;

@CacheLoad
@RequireLogin
public class NonVipMealFoodDetailReq extends DetectedFoodDetailReq {

    public NonVipMealFoodDetailReq(String detectId, OnFailSessionObserver2 onFailSessionObserver2,
                                   OnParseObserver2<? super DetectedFoodDetail> onParseObserver2) {
        // This shorter form has no load observer, so null is passed in its place.
        this(detectId, onFailSessionObserver2, null,
                onParseObserver2);
    }

    public NonVipMealFoodDetailReq(String detectId, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2,
                                   OnParseObserver2<? super DetectedFoodDetail> onParseObserver2) {
        super(detectId, "", onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    @Override
    protected String getPath() {
        // For example, detect id "abc" gives "/detect/record/abc"; the id is read back through the
        // superclass's getDetectId.
        return String.format(Locale.CHINA, "/detect/record/%s", getDetectId());
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> nameValueParams = super.createParams();
        // Clearing the list returned by the superclass drops every parameter it added, so only the
        // path identifies the record.
        nameValueParams.clear();
        return nameValueParams;
    }
}
