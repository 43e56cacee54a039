/*
 * Builds a read-only snapshot of a check-in share from a JSON object: three weights, four meal
 * lists of CheckInShareFood, image strings and a date. Each meal array goes through
 * getShareFoodList, which turns a missing array into an empty list, so the list getters never
 * return null. The date is the only field with no fallback.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class CheckInShare {
    private BigDecimal firstWeight;
    private BigDecimal nowWeight;
    private BigDecimal lossWeight;
    private List<String> imgList;
    private List<CheckInShareFood> breakfastList;
    private List<CheckInShareFood> lunchList;
    private List<CheckInShareFood> dinnerList;
    private List<CheckInShareFood> snackList;
    private LocalDate date;

    public CheckInShare(JSONObject json) {
        // BigDecimal.valueOf goes through Double.toString, so a JSON 65.5 becomes 65.5 rather than
        // its binary expansion; a missing key gives 0.0.
        firstWeight = BigDecimal.valueOf(json.optDouble("firstWeight", 0.0D));
        nowWeight = BigDecimal.valueOf(json.optDouble("nowWeight", 0.0D));
        lossWeight = BigDecimal.valueOf(json.optDouble("lossWeight", 0.0D));
        breakfastList = getShareFoodList(json.optJSONArray("breakfastList"));
        lunchList = getShareFoodList(json.optJSONArray("lunchList"));
        dinnerList = getShareFoodList(json.optJSONArray("dinnerList"));
        snackList = getShareFoodList(json.optJSONArray("snackList"));
        imgList = new ArrayList<>(0);
        final JSONArray imgJsonList = json.optJSONArray("imgList");
        // The null check sits in the loop condition, so an absent "imgList" leaves the list empty
        // instead of throwing.
        for (int i = 0; imgJsonList != null && i < imgJsonList.length(); i++) {
            imgList.add(imgJsonList.optString(i));
        }
        // There is no fallback here: a missing "date" becomes an empty string, and like any text
        // not shaped as year-month-day it makes parse throw out of the constructor.
        date = LocalDate.parse(json.optString("date"), DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    private static <T> List<T> getDataList(Object listStr, Class<T> clazz) {
        List<T> dataList = new ArrayList<>(0);
        if (listStr == null) { return dataList; }
        com.alibaba.fastjson.JSONArray itemJsonArray = JSON.parseArray(listStr.toString());
        if (itemJsonArray == null || itemJsonArray.size() == 0) {
            return dataList;
        }
        for (Object json : itemJsonArray) {
            dataList.add(JSON.parseObject(JSON.toJSONString(json), clazz));
        }

        return dataList;
    }

    /**
     * Wraps each element in a CheckInShareFood, keeping array order; a null array yields an empty
     * list.
     */
    private List<CheckInShareFood> getShareFoodList(JSONArray jsonArray) {
        List<CheckInShareFood> foodList = new ArrayList<>(0);
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            foodList.add(new CheckInShareFood(jsonArray.optJSONObject(i)));
        }
        return foodList;
    }

    public List<CheckInShareFood> getBreakfastList() {
        return breakfastList;
    }

    public LocalDate getDate() {
        return date;
    }

    public List<CheckInShareFood> getDinnerList() {
        return dinnerList;
    }

    public BigDecimal getFirstWeight() {
        return firstWeight;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public BigDecimal getLossWeight() {
        return lossWeight;
    }

    public List<CheckInShareFood> getLunchList() {
        return lunchList;
    }

    public BigDecimal getNowWeight() {
        return nowWeight;
    }

    public List<CheckInShareFood> getSnackList() {
        return snackList;
    }
}
