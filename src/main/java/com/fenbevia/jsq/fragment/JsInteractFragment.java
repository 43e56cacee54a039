/*
 * Connects the page in getWebView() with this fragment in both directions. appHandler parses a
 * JSON request of the form {method, params}, looks up a public method of the runtime class with
 * that name taking one JSONObject, and invokes it only if it is marked @JsInterface. Calls into
 * the page go through evaluateJs as javascript: URLs.
 */
package com.fenbevia.jsq.fragment;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.annotation.JsInterface;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.util.UrlUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsInteractFragment extends BaseFragment {

    private void callH5Handler(final JSONObject jsonObject) {
        // JSONObject.quote turns the JSON text into a JS string literal, so h5Handler receives a
        // string; {"a":1} becomes h5Handler("{\"a\":1}").
        String call = String.format(Locale.CHINA, "h5Handler(%1$s)", JSONObject.quote(jsonObject.toString()));
        evaluateJs(call);
    }

    @JavascriptInterface
    public void appHandler(final String request) {
        try {
            final Class<? extends JsInteractFragment> thisClass = JsInteractFragment.this.getClass();
            final JSONObject reqJson = new JSONObject(request);
            // A missing method name becomes "", which makes getMethod throw NoSuchMethodException;
            // that exception is caught and printed.
            final String methodName = reqJson.optString("method", "");
            JSONObject paramsJson = reqJson.optJSONObject("params");
            // An absent or non-object params value becomes an empty object, so target methods
            // never receive null.
            if (paramsJson == null) {
                paramsJson = new JSONObject();
            }

            // only methods marked with @JsInterface may be invoked from the page
            final Method targetMethod = thisClass.getMethod(methodName, JSONObject.class);
            if (targetMethod.isAnnotationPresent(JsInterface.class)) {
                // An exception thrown inside the target arrives as InvocationTargetException and
                // is only printed.
                targetMethod.invoke(this, paramsJson);
            }
        } catch (JSONException | NoSuchMethodException | InvocationTargetException |
                IllegalAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @JsInterface
    public void callNewNativePageForUrl(final JSONObject params) {
        // Without an activity there is no context for the intent, so the call is ignored.
        if (getActivity() == null) {
            return;
        }
        final String targetUrl = params.optString("urlStr", "");
        // urlStr is resolved to a full URL by UrlUtil and opened in a new BaseWebActivity.
        final String fullPathUrl = UrlUtil.resolveUrl(targetUrl);
        startActivity(BaseWebActivity.createIntent(getActivity(), fullPathUrl));
    }

    public void evaluateJs(String call) {
        // Loading a javascript: URL runs the call in the page that is currently loaded.
        getWebView().loadUrl(String.format(Locale.CHINA, "javascript:%1$s", call));
    }

    /**
     * Builds {method, params:{name: value, ...}}. Null or empty params give an empty params
     * object, and for a repeated name the last value wins because put replaces it.
     */
    private JSONObject buildRequest(String method, NameValueParams... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", method);
            JSONObject paramsJson = new JSONObject();
            if (params != null && params.length > 0) {
                for (NameValueParams param : params) {
                    paramsJson.put(param.getName(), param.getValue());
                }
            }
            jsonObject.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    protected abstract WebView getWebView();
}
