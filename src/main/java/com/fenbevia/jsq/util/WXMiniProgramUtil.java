/*
 * Launches and shares WeChat mini programs through the WeChat open SDK. The singleton constructor
 * creates the IWXAPI from the app id read through MetaUtil under WE_CHAT_APP_ID, together with one
 * launch request object. Every launch variant fills in that shared request and sends it after
 * checking that WeChat is installed and a mini program id is present. Variants without a user name
 * read the id from the "appId" system parameter in the client database, and variants without a
 * type use the release type. Sharing builds a separate message request and sends it to a chat
 * session.
 */
package com.fenbevia.jsq.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.db.ClientDbHelper;

public class WXMiniProgramUtil {
    private static volatile  WXMiniProgramUtil instance;
    private static IWXAPI api;
    /**
     * One request object is reused for every launch, and each call overwrites its user name, path
     * and type before sending.
     */
    private static volatile WXLaunchMiniProgram.Req launchRequest;

    private WXMiniProgramUtil() {
        api = WXAPIFactory.createWXAPI(AppManager.getInstance(), MetaUtil.getMetaString(AppManager.getInstance(), "WE_CHAT_APP_ID"), false);
        launchRequest = new WXLaunchMiniProgram.Req();
    }

    public static WXMiniProgramUtil getInstance() {
        if(instance == null) {
            synchronized (WXMiniProgramUtil.class) {
                if(instance == null) {
                    instance = new WXMiniProgramUtil();
                }
            }
        }
        return instance;
    }

    private String getAppId(Context context) {
        // The mini program id comes from the client database's "appId" system parameter, not from
        // the WeChat app id the API was created with.
        return ClientDbHelper.getInstance().getSysParam("appId");
    }

    private boolean checkLaunchable(Context context, @NonNull String userName) {
        // The checks run in order, and each failure shows a short toast and returns false without
        // sending anything.
        if(!api.isWXAppInstalled()) {
            Toast.makeText(context, "\u60a8\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(TextUtils.isEmpty(userName)) {
            Toast.makeText(context, "\u65e0\u6548\u7684\u5c0f\u7a0b\u5e8fID", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public boolean launchMiniProgram(@NonNull Context context, @NonNull String userName, String path, int miniProgramType) {
        if(!checkLaunchable(context, userName)) {
            return false;
        }
        // Returns whatever sendReq reports for the request.
        return api.sendReq(buildLaunchRequest(userName, path, miniProgramType));
    }

    public boolean launchMiniProgramWithType(@NonNull Context context, String path, int miniProgramType) {
        return launchMiniProgram(context, getAppId(context), path, miniProgramType);
    }

    public boolean launchMiniProgramPath(@NonNull Context context, @NonNull String userName, String path) {
        return launchMiniProgram(context, userName, path, getDefaultMiniProgramType());
    }

    public boolean launchDefaultMiniProgram(@NonNull Context context, String path) {
        return launchMiniProgram(context, getAppId(context), path, getDefaultMiniProgramType());
    }

    public boolean launchHomeMiniProgram(@NonNull Context context) {
        return launchMiniProgram(context, getAppId(context), "", getDefaultMiniProgramType());
    }

    /**
     * Unlike the launch methods, sharing does not check that WeChat is installed or that userName
     * is set.
     */
    public boolean shareMiniProgram(String webpageUrl, String userName,String path, String thumBase64,
                                    boolean withShareTicket, int miniprogramType,String title,String desc) {

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;//// 兼容低版本的网页链接
        miniProgramObj.miniprogramType = miniprogramType;//// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径
        miniProgramObj.withShareTicket = withShareTicket;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = desc;               // 小程序消息desc
        // The thumbnail arrives as Base64 and is decoded with default flags; Base64.decode throws
        // IllegalArgumentException on malformed input.
        msg.thumbData = decodeBase64(thumBase64);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type prefix followed by the current time in milliseconds.
        req.transaction = createTransactionId("miniProgram");
        req.message = msg;
        // WXSceneSession sends the share to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    private WXLaunchMiniProgram.Req buildLaunchRequest(String userName, String path, int miniProgramType) {
        launchRequest.userName = userName;
        launchRequest.path = path;
        launchRequest.miniprogramType = miniProgramType;
        return launchRequest;
    }

    private String createTransactionId(String type) {
        // A null type gives the bare millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Every launch without an explicit type uses this release type.
     */
    private int getDefaultMiniProgramType() {
        // 正式版:0，测试版:1，体验版:2
        return WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    }
}
