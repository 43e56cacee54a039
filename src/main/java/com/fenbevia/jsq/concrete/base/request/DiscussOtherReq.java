/*
 * Fetches only the first discussion entry of one experience. It uses the same
 * "/discuss/checkDiscuss2" path as the paged DiscussReq, but with a fixed page and size instead of
 * a PageLoader. The single result is parsed into a DiscussMessageBean on API version v1.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DiscussMessageBean;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class DiscussOtherReq extends Get<DiscussMessageBean> {

    public static final int requestType = 0x30;

    private String experienceId;

    public DiscussOtherReq(String experienceId,
                           OnFailSessionObserver2 failObserver,
                           OnLoadObserver2 loadObserver,
                           OnParseObserver2<? super DiscussMessageBean> parseObserver) {
        // The experience id is stored only after the base setup; nothing reads it until
        // createParams runs.
        super(requestType, failObserver, loadObserver, parseObserver);

        this.experienceId = experienceId;
    }

    /**
     * Short form with no fail-session or load observer.
     */
    public DiscussOtherReq(String experienceId, OnParseObserver2<? super DiscussMessageBean> parseObserver) {
        this(experienceId, null, null, parseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The page is fixed at number 0 with size 1, so each call asks for the first entry only,
        // whatever paging the caller uses elsewhere.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("experienceId", experienceId));
        params.add(new NameValueParams("pageNum", "0"));
        params.add(new NameValueParams("pageSize", "1"));
        return params;
    }


    /**
     * The whole response object is parsed, not a list of items, which matches the single-entry
     * page requested above.
     */
    @Override
    protected DiscussMessageBean parseObject(JSONObject json) throws JSONException {
        return new DiscussMessageBean(json);
    }

    @Override
    protected String getPath() {
        return "/discuss/checkDiscuss2";
    }

    /**
     * Fixed at v1.
     */
    @Override
    protected String getApiVersion() {
        return "v1";
    }
}
