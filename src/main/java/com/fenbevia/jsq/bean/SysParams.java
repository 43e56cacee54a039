/*
 * Flattens selected system settings from a JSON object into a list of key/value string pairs in a
 * fixed order. The public constants serve as the keys, and each equals the JSON field it was read
 * from.
 */
package com.fenbevia.jsq.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统信息
 */

public class SysParams {

    public static final String H5_BASIC_URL = "resourceDomain";
    public static final String BONUS_ADD_MEAL = "calRecordAddScore";
    public static final String QR_CODE_URL = "shareQrCodeUrl";
    public static final String CAL_RECORD_ADD_LIMIT_VIP_SCORE = "calRecordAddLimitVipScore";
    public static final String MINIPROGRAM_APPID = "appId";

    private List<KeyValue> list;

    public SysParams(JSONObject jsonObject) throws JSONException {
        // The initial capacity of 3 is only a hint; the list grows to hold all five entries.
        list = new ArrayList<>(3);

        list.add(new KeyValue(H5_BASIC_URL, jsonObject.optString("resourceDomain", "")));
        // The score is read as an int with a default of 0 and then stored as text, so a missing
        // score appears as "0".
        list.add(new KeyValue(BONUS_ADD_MEAL, String.valueOf(jsonObject.optInt("calRecordAddScore", 0))));
        list.add(new KeyValue(QR_CODE_URL, jsonObject.optString("shareQrCodeUrl", "")));
        list.add(new KeyValue(CAL_RECORD_ADD_LIMIT_VIP_SCORE, jsonObject.optString("calRecordAddLimitVipScore", "")));
        list.add(new KeyValue(MINIPROGRAM_APPID, jsonObject.optString("appId", "")));
    }

    public List<KeyValue> getList() {
        return list;
    }
}
