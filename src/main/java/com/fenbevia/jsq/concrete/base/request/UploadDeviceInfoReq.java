/*
 * Posts a device description to /init/device-info together with the user token and a fixed os
 * value. The shorter constructors chain into the four-argument one, filling the missing observers
 * with null. The token is read when the body is built, not when the request is created.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class UploadDeviceInfoReq extends Post<Void> {
    /**
     * Request code passed to the Post base class.
     */
    public static final int requestCode = 10123;

    private String deviceInfo;

    public UploadDeviceInfoReq(String deviceInfo) {
        // No observers at all: the result is neither reported nor watched.
        this(deviceInfo, null);
    }

    public UploadDeviceInfoReq(String deviceInfo, OnParseObserver2<? super Void> parseObserver) {
        // Parse observer only; fail-session and load observers are null.
        this(deviceInfo, null, null, parseObserver);
    }

    public UploadDeviceInfoReq(String deviceInfo, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.deviceInfo = deviceInfo;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        // The user token is sent under the key userId, read from AppManager at build time.
        object.put("userId", AppManager.getInstance().getUserToken());
        // Constant platform tag, the same for every request.
        object.put("os", "android");
        object.put("deviceInfo", deviceInfo);
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/init/device-info";
    }
}
