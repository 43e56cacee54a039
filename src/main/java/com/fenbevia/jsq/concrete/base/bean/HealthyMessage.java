/*
 * Holds one message from a JSON feed: its text, a type string, calendar fields and a creation time
 * in epoch milliseconds, which the constructor also turns into a local date-time. The MSG_TYPE_
 * constants name the type strings, and "type" defaults to the weekly-summary value when absent.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.Instant;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;

public class HealthyMessage
{
    public static final String MSG_TYPE_WEEKLY_SUM = "WEEKLY_SUM";
    public static final String MSG_TYPE_DIETICIAN = "DIETICIAN";

    private long time;
    private String message;
    private String type;

    // 视频id
    private String videoId;
    private String typeName;
    private int calDay;
    private int week;
    private int year;
    private LocalDateTime dateTime;

    private int exType;
    private String key;

    public static final String MSG_TYPE_GOODS_SHARE = "GOODS_SHARE";
    public static final String MSG_TYPE_VIP_TX = "VIP_TX";
    public static final String MSG_TYPE_WX_GIVE_TICKET = "WX_GIVE_TICKET";
    public static final String MSG_TYPE_WX_COUPON_TICKET = "WX_COUPON_TICKET";
    public static final String MSG_TYPE_IDENTIFICATION = "IDENTIFICATION";
    public static final String MSG_TYPE_COMMUNITY = "COMMUNITY";
    public static final String MSG_TYPE_COMMUNITY_EX_TJ = "COMMUNITY_EX_TJ";
    public static final String MSG_TYPE_SYSTEM = "SYSTEM";

    public HealthyMessage(JSONObject obj) throws JSONException
    {
        // optLong without a default yields 0 when "createTime" is missing, which makes dateTime
        // the epoch instant.
        time = obj.optLong("createTime");
        message = obj.optString("msg", "");
        calDay = obj.optInt("calDay", 0);
        week = obj.optInt("week", 0);
        year = obj.optInt("year", 0);
        type = obj.optString("type", MSG_TYPE_WEEKLY_SUM);
        // This key uses an underscore, unlike the other camel-case keys.
        typeName = obj.optString("type_name", "");
        // The conversion uses the device's default time zone at construction time; the stored
        // dateTime does not follow later zone changes, while getTime keeps the raw milliseconds.
        // For example, 0 ms reads as 08:00 in a UTC+8 zone.
        dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault());
        videoId = obj.optString("videoId", "");

        exType = obj.optInt("exType", 0);
        key = obj.optString("key", "");
    }

    public int getCalDay()
    {
        return calDay;
    }

    public LocalDateTime getDateTime()
    {
        return dateTime;
    }

    public int getExType()
    {
        return exType;
    }

    public String getKey()
    {
        return key;
    }

    public String getMessage()
    {
        return message;
    }

    public long getTime()
    {
        return time;
    }

    public String getType()
    {
        return type;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public String getVideoId()
    {
        return videoId;
    }

    public int getWeek()
    {
        return week;
    }

    public int getYear()
    {
        return year;
    }
}
