/*
 * Runs a GET request with optional ETag caching, enabled when the concrete class carries
 * CacheLoad. buildHeaders sends the cached tag as If-None-Match, fetchResponse records the tag the
 * server returns, and onOutput stores it once a network result with code 200 arrives, so
 * fetchResponse must run before onOutput. The toParamsJson, toHeadersJson and buildJson methods
 * describe the same request as JSON, with the parameters coming from createParams, which
 * subclasses extend.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.GetResponse;
import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.util.http.HttpFetcher;
import com.fenbevia.jsq.util.http.RestfulHttpFetcher;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Get<T> extends MultiLoader<T> implements BaseJsonLoader.OnOutputListener<T> {
    /**
     * Tag from the most recent network response; set only while cacheWrapper exists, and read by
     * onOutput.
     */
    private String eTag;
    /**
     * Null unless the class carries CacheLoad; when it is null, no ETag is sent, recorded or
     * saved.
     */
    private CacheWrapper<?,?> cacheWrapper;

    public Get(int requestId, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
        super(requestId, failObserver, loadObserver, parseObserver);
        // getClass() checks the runtime subclass. createCacheWrapper is overridable and runs here,
        // before the subclass's own field initializers.
        cacheWrapper = getClass().isAnnotationPresent(CacheLoad.class) ?createCacheWrapper():null;
        // Registers itself so onOutput sees every output and can save the tag.
        addOutputListener(this);
    }

    @Override
    public void onOutput(String data, com.fenbevia.jsq.bean.Result<T> result, CacheType cacheType) {
        // Only a fresh network result (CacheType.NONE) with code 200 saves the tag, so cached or
        // failed outputs keep the old one; a null tag is stored as "", which buildHeaders treats
        // as no tag.
        if (cacheWrapper != null && cacheType == CacheType.NONE && result.getEvenCode() == HttpURLConnection.HTTP_OK) {
            cacheWrapper.saveETag(eTag == null ? "" : eTag);
        }
    }

    @Override
    public String createUrl() {
        return HttpFetcher.appendParams(buildUrl(),createParams());
    }

    @Override
    protected HttpResponse fetchResponse() {
        // createParams is called again here and in createUrl, so it must return the same
        // parameters each time for the URL and the request to match.
        GetResponse response = RestfulHttpFetcher.get(buildUrl(), buildHeaders(),createParams());
        if (cacheWrapper != null) {
            eTag = response.getETag();
        }

        return response;
    }

    @Override
    protected List<NameValueParams> buildHeaders() {
        List<NameValueParams> headers = super.buildHeaders();
        if (cacheWrapper != null) {
            // This local shadows the field: it is the stored tag from cacheWrapper, not the one
            // from the last response.
            String eTag = cacheWrapper.getCachedETag();
            if (!TextUtils.isEmpty(eTag)) {
                headers.add(new NameValueParams("If-None-Match", eTag));
            }
        }

        return headers;
    }

    /**
     * Only removes the stored request keyed by getUrl() through ClientDbHelper.deleteRequest.
     */
    public void saveToDb() {
        ClientDbHelper.getInstance().deleteRequest(getUrl());
    }

    protected CacheWrapper<?,?> createCacheWrapper() {
        return new CacheWrapper<>(this);
    }

    /**
     * 格式将数据输出为json
     */
    public JSONObject toHeadersJson() throws JSONException {
        return toJson(new JsonDataSourceGetter() {
            @Override
            public List<NameValueParams> get() {
                return buildHeaders();
            }
        });
    }

    /**
     * 格式将数据输出为json
     */
    public JSONObject toParamsJson() throws JSONException {
        return toJson(new JsonDataSourceGetter() {
            @Override
            public List<NameValueParams> get() {
                return createParams();
            }
        });
    }


    /**
     * Returns an empty object for a null getter or a null list; because put replaces, a repeated
     * name keeps its last value, so [a=1, a=2] gives {"a":"2"}.
     */
    private JSONObject toJson(JsonDataSourceGetter getter) throws JSONException {
        JSONObject json = new JSONObject();
        if (getter == null) {
            return json;
        }

        List<NameValueParams> params = getter.get();
        if (params == null) {
            return json;
        }

        for (NameValueParams p : params) {
            json.put(p.getName(), p.getValue());
        }

        return json;
    }

    @NonNull
    protected List<NameValueParams> createParams() {
        return new LinkedList<>();
    }

    private interface JsonDataSourceGetter {
        List<NameValueParams> get();
    }

    /**
     * eTag appears only when caching is on, as "" if nothing is cached; param goes through
     * toParamsJson so subclass overrides add their fields.
     */
    public JSONObject buildJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("method", "GET");
        json.put("url", getPath());
        json.put("version", getApiVersion());
        json.put("requestId", generateRequestId());

        if (cacheWrapper != null) {
            String tag = cacheWrapper.getCachedETag();
            json.put("eTag",  tag == null ? "" : tag);
        }

        json.put("param", toParamsJson());

        return json;
    }
}
