/*
 * The same message loader at API version v3, with a type filter added as a query pair. TYPE_SYSTEM
 * and TYPE_WEEKLY_SUM are the two values defined here.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;

import java.util.List;

@RequireLogin
@CacheLoad
public class HealthPushReqV3 extends HealthPushReq {
    public static final String TYPE_SYSTEM = "SYSTEM";
    public static final String TYPE_WEEKLY_SUM = "WEEKLY_SUM";
    private String type;

    /**
     * The type is stored unchanged and sent as the "type" parameter.
     */
    public HealthPushReqV3(String type) {
        this.type = type;
    }

    @Override
    protected String getApiVersion() {
        return "v3";
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Keeps every pair the parent builds and appends "type" last. A null type is still
        // appended.
        final List<NameValueParams> pairs = super.createParams();

        pairs.add(new NameValueParams("type", type));
        return pairs;
    }
}
