package com.web.library.groups.webviewsdk.core;

/**
 * Settings shared by every WMWebView: the shop host, set once at start, and the app ticket that
 * signs the user in on that host's pages. A page of the host answering 401 means the ticket has
 * expired, which the auth-expired listener is told.
 */
public class WebViewSdk {
    private static WebViewSdk instance;

    private String host;
    private String appTicket;
    private OnAuthExpiredListener onAuthExpiredListener;

    public interface OnAuthExpiredListener {
        void onAuthExpired();
    }

    private WebViewSdk() {
    }

    public static synchronized WebViewSdk getInstance() {
        if (instance == null) {
            instance = new WebViewSdk();
        }
        return instance;
    }

    /**
     * The host name without a scheme, e.g. "shop.example.com".
     */
    public void init(String host) {
        this.host = host;
    }

    public void setAppTicket(String appTicket) {
        this.appTicket = appTicket;
    }

    public void setOnAuthExpiredListener(OnAuthExpiredListener listener) {
        this.onAuthExpiredListener = listener;
    }

    String getHost() {
        return host;
    }

    String getAppTicket() {
        return appTicket;
    }

    void notifyAuthExpired() {
        if (onAuthExpiredListener != null) {
            onAuthExpiredListener.onAuthExpired();
        }
    }
}
