/*
 * Holds the fields of a payment order received as JSON. Each field is stored as a string that
 * defaults to empty when its key is missing. There are only getters, so an instance does not
 * change after construction.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

public class PayOrder {
    private String orderNo;
    private String prePayId;
    private String sign;
    private String appId;
    private String partnerId;
    private String nonceStr;
    private String timestamp;
    private String packageInfo;

    /**
     * Every key matches its field name. Numbers are taken as their text, so a numeric timestamp 42
     * is stored as the text 42.
     */
    public PayOrder(JSONObject jsonObject) {
        appId = jsonObject.optString("appId", "");
        nonceStr = jsonObject.optString("nonceStr", "");
        orderNo = jsonObject.optString("orderNo", "");
        partnerId = jsonObject.optString("partnerId", "");
        prePayId = jsonObject.optString("prePayId", "");
        sign = jsonObject.optString("sign", "");
        timestamp = jsonObject.optString("timestamp", "");
        packageInfo = jsonObject.optString("packageInfo", "");
    }

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPackageInfo() {
        return packageInfo;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
