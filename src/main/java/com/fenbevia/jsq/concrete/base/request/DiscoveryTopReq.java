/*
 * Builds a logged-in GET on "/recommend/recommendMainTopic" on API version v1. It asks for one
 * page of the main topic and parses the JSON response into a HotTopic. The page number and page
 * size passed to the constructor become query parameters.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.HotTopic;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@Deprecated
public class DiscoveryTopReq extends Get<HotTopic>{

    /**
     * Written in decimal, unlike the hex request types in the neighbouring requests.
     */
    public static final int requestType = 45;

    private int pageNum;
    private int pageSize;

    /**
     * The fields are assigned in the reverse order of the arguments; both are plain copies, so the
     * order has no effect.
     */
    public DiscoveryTopReq(int pageNum, int pageSize, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super HotTopic> parseObserver) {
        super(requestType, failObserver, loadObserver, parseObserver);
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    /**
     * Convenience form with no fail-session or load observer.
     */
    public DiscoveryTopReq(int pageNum, int pageSize, OnParseObserver2<? super HotTopic> parseObserver) {
        this(pageNum, pageSize, null, null, parseObserver);
    }

    @Override
    protected HotTopic parseObject(JSONObject obj) throws JSONException {
        return new HotTopic(obj);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Both numbers are sent as decimal strings after the base parameters; for example, page 2
        // with size 10 gives pageNum=2 and pageSize=10.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("pageNum", String.valueOf(this.pageNum)));
        params.add(new NameValueParams("pageSize", String.valueOf(this.pageSize)));
        return params;
    }

    @Override
    protected String getPath() {
        return "/recommend/recommendMainTopic";
    }

    /**
     * Pinned to v1 rather than the base class's default.
     */
    @Override
    protected String getApiVersion() {
        return "v1";
    }
}
