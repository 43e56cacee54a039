/*
 * Builds API requests that parse JSON into a Result and notify parse and output listeners. The URL
 * is the server base plus the API version plus the subclass path. convertData parses 200 bodies
 * with parseJson. For other codes it reads "code" and "msg" from the body, and it maps parse or
 * runtime errors to codes -409700 or -1. Output listeners receive the raw JSON only for results
 * that end with 200. handleResult throws FailSessionException for any non-200 result, which
 * BaseHttpRequest routes to the fail observers; otherwise it hands the body to each parse
 * observer.
 */
package com.fenbevia.jsq.request;

import android.text.TextUtils;

import com.fenbevia.jsq.app.Server;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.exception.FailSessionException;
import com.fenbevia.jsq.util.JSQUtil;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含了基础的json解析结构
 */

public abstract class BaseJsonLoader<T>
        extends BaseHeadRequest<com.fenbevia.jsq.bean.Result<T>>
        implements OnFailSessionObserver {

    protected abstract T parseJson(String jsonData) throws JSONException;
    /**
     * Hook for non-200 responses, given the raw body and the code after any override from the
     * body; the default does nothing.
     */
    protected void handleError(String jsonData, int resCode) throws JSONException {  }
    protected abstract String getPath();
    private final LinkedList<OnParseObserver<T>> parseObservers;
    private final List<OnOutputListener<T>> outputListeners;

    public BaseJsonLoader() {
        super();
        parseObservers = new LinkedList<OnParseObserver<T>>();
        outputListeners = new LinkedList<OnOutputListener<T>>();
    }

    public void removeParseObserver(OnParseObserver<T> observer) {
        if (observer == null) return;
        parseObservers.remove(observer);
    }

    @Override
    protected String buildUrl() {
        // For example, a path of "/reg/vcode" with version "v1" gives the base URL followed by
        // "v1/reg/vcode".
        return Server.getApiBaseUrl() + getApiVersion() + getPath();
    }

    @Override
    protected com.fenbevia.jsq.bean.Result<T> convertData(String jsonData, int resCode, CacheType type) {
        final String url = getUrl();
        com.fenbevia.jsq.bean.Result<T> result = null;
        try {
            if (resCode == HttpURLConnection.HTTP_OK) {
                // An empty 200 body is replaced with JSQUtil.buildResponseJson(200, ""), so
                // parseJson always receives JSON.
                result = new com.fenbevia.jsq.bean.Result<T>(url, parseJson(TextUtils.isEmpty(jsonData)
                        ? JSQUtil.buildResponseJson(HttpURLConnection.HTTP_OK, "") : jsonData), resCode, "");
            } else {
                JSONObject json = TextUtils.isEmpty(jsonData) ? new JSONObject() :
                        new JSONObject(jsonData);
                // The body's "code" overrides the HTTP code. For example, HTTP 400 with
                // {"code":401} gives resCode 401, which handleResult throws and BaseHeadRequest
                // then treats as an expired login.
                resCode = json.optInt("code", resCode);
                // If the body has no "msg", the code's text is used, for example "401".
                final String msg = json.optString("msg", String.valueOf(resCode));
                handleError(jsonData, resCode);
                result = new com.fenbevia.jsq.bean.Result<T>(url, null, resCode, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any malformed JSON, in either branch, becomes code -409700.
            result = new com.fenbevia.jsq.bean.Result<T>(
                    url, null, -409700, "解析出错");
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Other runtime failures become code -1 with the exception message.
            result = new com.fenbevia.jsq.bean.Result<T>(
                    url, null, -1, e.getMessage());
        }
        // Only results that end with 200 go to output listeners, which cache them. They receive
        // the original jsonData, which can be empty even though parsing used the substitute JSON.
        if (result.getEvenCode() == HttpURLConnection.HTTP_OK) {
            for (OnOutputListener<T> listener : outputListeners) {
                listener.onOutput(jsonData, result, type);
            }
        }
        return result;
    }

    public void removeOutputListener(OnOutputListener<T> listener) {
        if (listener == null) return;
        outputListeners.remove(listener);
    }

    @Override
    protected void handleResult(com.fenbevia.jsq.bean.Result<T> result) throws FailSessionException {
        // Any non-200 code, including -409700 and -1, is raised as a session failure rather than
        // reaching the parse observers.
        if (result.getEvenCode() != HttpURLConnection.HTTP_OK)
            throw new FailSessionException(result.getEventMsg(), result.getEvenCode());
        for (OnParseObserver<T> observer : parseObservers) {
            if (observer != null)
                observer.onParsed(result.getBody());
        }
    }
    @Override
    protected String errorMessage(int type, String msg) {
        // Exception codes and messages are wrapped with the same JSON helper used for empty 200
        // bodies.
        return JSQUtil.buildResponseJson(type, msg);
    }

    public void addParseObserver(OnParseObserver<T> observer) {
        if (observer == null) return;
        parseObservers.add(observer);
    }

    public void addOutputListener(OnOutputListener<T> listener) {
        if (listener == null) return;
        outputListeners.add(listener);
    }

    public interface OnOutputListener<T> {
        void onOutput(String jsonData, com.fenbevia.jsq.bean.Result<T> result, CacheType type);
    }
}
