/*
 * Loads one cookbook's details by putting its id into the request path, and wraps the response
 * object in a CookBookDetail.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.CookBookDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :菜谱详情
 */
@RequireLogin
public class GetCookBookDetailReq extends Get<CookBookDetail> {

    public static final int requestCode = 123;

    private String cookBookId;

    /**
     * cookBookId is assigned only after the chained constructor returns. It is therefore unset
     * while the superclass constructor runs, and set once this constructor completes.
     */
    public GetCookBookDetailReq(String cookBookId, OnParseObserver2<? super CookBookDetail> mOnParseObserver) {
        this(null, null, mOnParseObserver);
        this.cookBookId = cookBookId;
    }

    /**
     * This form never assigns cookBookId, so getPath formats the id as the text null.
     */
    public GetCookBookDetailReq( OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super CookBookDetail>
                                     mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected CookBookDetail parseObject(JSONObject response) throws JSONException {
        return new CookBookDetail(response);
    }

    @Override
    protected String getPath() {
        // The %s conversion of a string does not depend on locale, so Locale.CHINA leaves the
        // result unchanged. For example, an id of 42 gives /cook-book/42.
        return String.format(Locale.CHINA, "/cook-book/%s", cookBookId);
    }
}
