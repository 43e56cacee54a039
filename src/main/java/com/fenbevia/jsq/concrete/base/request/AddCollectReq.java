/*
 * POSTs a name and image URL to "/homePage/addCollectFile" to create a collection entry, and
 * parses the reply into a CollectionBean. There are no fail or load observers.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddCollectReq extends Post<CollectionBean> {

    public static final int REQUEST_ID = 62;

    private String fileName;
    private String imageUrl;

    public AddCollectReq(String fileName, String imageUrl,
                         OnParseObserver2<? super CollectionBean> parseObserver) {
        super(REQUEST_ID, null, null, parseObserver);

        this.fileName = fileName;
        this.imageUrl = imageUrl;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("collectFileName", fileName);
        // If imageUrl is null, put removes the key, so the body then holds only "collectFileName".
        json.put("img", imageUrl);

        return json.toString();
    }

    @Override
    protected CollectionBean parseObject(JSONObject json) throws JSONException {
        // A malformed reply makes this throw JSONException instead of returning a partial bean.
        return new CollectionBean(json);
    }

    @Override
    protected String getPath() {
        return "/homePage/addCollectFile";
    }
}
