/*
 * Loads a paged list over GET. The response is an object whose "content" array holds the items and
 * whose "totalPages" limits loadNext. The page number and size are sent as pageNum and pageSize
 * parameters, and each parse records the item count and moves initialPage to the page just loaded.
 * goToPage sets the page and runs the task, and refresh is goToPage(0).
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.NameValueParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageLoader<T> extends ListGet<T> {
    protected int pageNum;
    private final int pageSize;
    /**
     * Starts at the constructor's page and moves to pageNum after each successful parse.
     */
    private int initialPage;

    private int itemCount;
    /**
     * Stays 0 until the first response is parsed.
     */
    private int totalPages = 0;

    /**
     * True when the last converted data came with CacheType.NONE.
     */
    private boolean fromNetwork;

    protected PageLoader() {
        this(0);
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

    public void refresh() {
        goToPage(0);
    }

    public void loadNext() {
        // totalPages is 0 until a response is parsed, so before that only page 0 loads; with
        // pageNum 2 and totalPages 3, no further page is requested.
        if (pageNum + 1 >= totalPages) {
            return;
        }

        goToPage(pageNum + 1);
    }

    protected void addPageParams(List<NameValueParams> params) {
        // Values go out as strings, for example pageNum "2" and pageSize "15".
        params.add(new NameValueParams("pageNum", String.valueOf(pageNum)));
        params.add(new NameValueParams("pageSize", String.valueOf(pageSize)));
    }

    protected PageLoader(int requestId) {
        // Defaults to page 0 with 15 items per page.
        this(requestId, 0, 15);
    }

    protected PageLoader(int requestId, int page, int size) {
        // No observers are passed here; null is skipped by MultiLoader's add methods.
        super(requestId, null, null, null);
        this.pageNum = page;
        initialPage = this.pageNum;
        this.pageSize = size;
    }

    @Override
    protected JSONArray toJsonArray(String json) throws JSONException {
        // The body is parsed twice; a missing totalPages gives 0, and a missing content array
        // gives null, which ListGet turns into an empty list.
        totalPages = new JSONObject(json).optInt("totalPages");
        return new JSONObject(json).optJSONArray("content");
    }

    @Override
    protected CacheWrapper<?,?> createCacheWrapper() {
        // The page cache reacts only to the first load start.
        return new InitPageCacheWrapper<>(this);
    }

    /**
     * 格式将数据输出为json
     */
    @Override
    public JSONObject toParamsJson() throws JSONException {
        // super already holds pageNum and pageSize as strings from createParams; these puts
        // replace them with numbers.
        JSONObject json = super.toParamsJson();
        json.put("pageNum", pageNum);
        json.put("pageSize", pageSize);
        return json;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        addPageParams(params);
        return params;
    }

    @Override
    public void onParsed(List<T> list) {
        // A null list gives an item count of 0.
        this.itemCount = list == null ? 0 : list.size();
        initialPage = pageNum;
        super.onParsed(list);
    }

    @Override
    protected com.fenbevia.jsq.bean.Result<List<T>> convertData(String data, int resCode, CacheType cacheType) {
        // Set before parsing, so isFromNetwork is already current when parse observers run.
        fromNetwork = cacheType == CacheType.NONE;
        return super.convertData(data, resCode, cacheType);
    }

    public int getItemCount() {
        return itemCount;
    }

    public void goToPage(int page) {
        // The page is not range-checked; loadNext is the only caller that checks against
        // totalPages.
        pageNum = page;
        executeTask();
    }

    public int getInitialPage() {
        return initialPage;
    }
}
