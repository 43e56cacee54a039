/*
 * Adds common headers and session-failure handling for HTTP requests. Every instance registers
 * itself as a fail observer. Failures other than 304 are logged, and a 401 sends the user back to
 * login on the main thread. buildHeaders assembles the user-agent, a per-call request ID, the API
 * version and, for classes annotated RequireLogin, the token from AppManager. The user-agent
 * string is built once and shared by all instances.
 */
package com.fenbevia.jsq.request;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 有关Header的请求
 */

public abstract class BaseHeadRequest<T> extends BaseHttpRequest<T>
        implements OnFailSessionObserver {

    /**
     * Static, so it is built from AppManager's version, channel, MAC and system info on first use
     * and reused by every request afterwards, even if those values later change.
     */
    private static String cachedUserAgent;

    public BaseHeadRequest() {
        // Self-registration means every subclass gets the logging and 401 handling in onFail
        // without extra wiring.
        addFailObserver(this);
    }

    @Override
    public void onFail(final String message, final int code) {
        // 304 Not Modified is an expected outcome rather than an error, so it is not logged.
        if (code != HttpURLConnection.HTTP_NOT_MODIFIED)
            LogUtil.error("http_", String.format(Locale.CHINA,
                    "session fail： %s  \ntype: %d \nurl:  %s",
                    message, code, getUrl()));
        if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // The restart and the Toast are UI work, so they are posted to the main looper
            // whatever thread delivered the failure.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String token = AppManager.getInstance().getToken();
                    LogUtil.error("invalid_token is : \n", token == null ? "" : token);
                    JSQUtil.restartToLogin();
                    Toast.makeText(AppManager.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected String generateRequestId() {
        // A random UUID is generated on each call, so every buildHeaders call carries a fresh ID.
        return UUID.randomUUID().toString();
    }

    protected List<NameValueParams> buildHeaders() {
        List<NameValueParams> res = new ArrayList<NameValueParams>();
        res.add(new NameValueParams("X-User-Agent", getUserAgent()));
        res.add(new NameValueParams("Request-Id", generateRequestId()));
        res.add(new NameValueParams("version", getApiVersion()));
        // getClass() checks the runtime subclass, so the annotation must be placed on the concrete
        // request class, as FileUploadReq does.
        if (getClass().isAnnotationPresent(RequireLogin.class)) {
            res.add(new NameValueParams("Authorization", AppManager.getInstance().getToken()));
        }
        return res;
    }

    protected String getUserAgent() {
        // A local copy is used so the method returns a non-null value even if another thread is
        // setting the static field at the same time.
        String ua = cachedUserAgent;
        if (ua == null) {
            ua = String.format(
                    Locale.CHINA,
                    "ver=%1$d;caller=app;ch=%2$s;mac=%3$s;os=%4$s;platform=android",
                    AppManager.getInstance().getVersionCode(),
                    AppManager.getInstance().getChannel(),
                    AppManager.getInstance().getMacAddress(),
                    AppManager.getInstance().getSystemInfo());
            cachedUserAgent = ua;
        }
        return ua;
    }

    protected String getApiVersion() {
        // This also forms part of the URL in BaseJsonLoader.buildUrl, so overriding it changes
        // both the header and the path.
        return "v1";
    }

}
