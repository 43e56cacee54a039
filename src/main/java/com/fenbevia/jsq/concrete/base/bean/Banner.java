package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner or popup entry built from one JSON object. Missing strings become "". It travels in
 * fragment arguments, so "extra" is kept as JSON text and parsed again when read.
 */
public class Banner implements Serializable {
    /**
     * Where a GOODS banner's goods id points, compared by name with getGoodsIdType().
     */
    public enum GoodsIdType {
        TAO_BAO,
        WX_MINI
    }

    private String id;
    private String imgLarge;
    private String imgSmall;
    private NotifyType type;
    private String url;
    private String extra;
    private String goodsId;
    private String goodsIdType;
    private String tao_bao_pid;
    private boolean show;

    public Banner(JSONObject json) {
        id = json.optString("id", "");
        imgLarge = json.optString("imgLarge", "");
        imgSmall = json.optString("imgSmall", "");
        type = NotifyType.getNotifyType(json.optString("type", ""));
        url = json.optString("url", "");
        JSONObject extraJson = json.optJSONObject("extra");
        extra = extraJson == null ? "{}" : extraJson.toString();
        goodsId = json.optString("goodsId", "");
        goodsIdType = json.optString("goodsIdType", "");
        tao_bao_pid = json.optString("tao_bao_pid", "");
        show = json.optBoolean("show", false);
    }

    /**
     * Never null; an absent "extra" gives an empty object.
     */
    public JSONObject getExtra() {
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsIdType() {
        return goodsIdType;
    }

    public String getId() {
        return id;
    }

    public String getImgLarge() {
        return imgLarge;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public String getTao_bao_pid() {
        return tao_bao_pid;
    }

    public NotifyType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShow() {
        return show;
    }
}
