/*
 * Builds the common device and user fields of a behaviour record. The constructor reads them once
 * from AppManager, NetworkUtil and AppUtil, and toJsonObj turns them into the base JSON object
 * that Behaviour extends with its event fields. There are no setters, so an instance keeps the
 * values captured at construction; a new instance is needed to pick up changes such as a new token
 * or VIP state. AppManager must already be initialised when the constructor runs.
 */
package com.fenbevia.jsq.bean;

import android.os.Build;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBehaviour {

    /**
     * ch, cl, ext, ip and pf have fixed defaults and no setters, so they hold the same values in
     * every instance.
     */
    private String ch = "o";

    private String cl = "0";

    private String ext = "";

    private String imei;

    private String ip = "";

    private String mac;

    private String net;

    private String pf = "1";

    private String uuid;

    private String ver;

    /**
     * This value is static and computed once when the class loads. It is the SDK level and the
     * device model joined by "|", so SDK 30 on model "X" gives "30|X".
     */
    private static String os = Build.VERSION.SDK_INT + "|" + Build.MODEL;

    private int vip;

    /**
     * Each field is a snapshot taken at construction time and is not refreshed later.
     */
    public BaseBehaviour() {
        imei = AppManager.getInstance().getImei();

        mac = AppManager.getInstance().getMacAddress();

        net = NetworkUtil.getNetworkType(AppManager.getInstance());

        uuid = AppManager.getInstance().getUserToken();

        ver = String.valueOf(AppUtil.getVersionCodeForApp());

        // The boolean VIP flag is stored as 1 or 0 so that it serialises as a number.
        vip = AppManager.getInstance().getUserInfoAgent().isVip() ? 1 : 0;
    }

    public String getCh() {
        return ch;
    }

    public String getCl() {
        return cl;
    }

    public String getExt() {
        return ext;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getNet() {
        return net;
    }

    public String getOs() {
        return os;
    }

    public String getPf() {
        return pf;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVer() {
        return ver;
    }

    public int getVip() {
        return vip;
    }

    /**
     * ext and ip are left out of the JSON, although toString prints them.
     */
    public JSONObject toJsonObj() throws JSONException {
        JSONObject obj = new JSONObject();

        obj.put("ch", ch);

        obj.put("cl", cl);

        obj.put("imei", imei);

        obj.put("mac", mac);

        obj.put("net", net);

        obj.put("os", os);

        obj.put("pf", pf);

        obj.put("uuid", uuid);

        obj.put("ver", ver);

        obj.put("vip", vip);

        return obj;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BaseBehaviour{");
        sb.append("ch='").append(ch).append('\'');
        sb.append(", cl='").append(cl).append('\'');
        sb.append(", ext='").append(ext).append('\'');
        sb.append(", imei='").append(imei).append('\'');
        sb.append(", ip='").append(ip).append('\'');
        sb.append(", mac='").append(mac).append('\'');
        sb.append(", net='").append(net).append('\'');
        sb.append(", pf='").append(pf).append('\'');
        sb.append(", uuid='").append(uuid).append('\'');
        sb.append(", ver='").append(ver).append('\'');
        sb.append(", os='").append(os).append('\'');
        sb.append(", vip=").append(vip);
        sb.append('}');
        return sb.toString();
    }
}
