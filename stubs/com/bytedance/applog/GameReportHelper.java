// Stand-in for the ByteDance AppLog SDK's GameReportHelper (not served by the registry): preset
// events for registration and purchase, handed to AppLog.
package com.bytedance.applog;

public class GameReportHelper {

    /** A registration by the given method ("wechat", "phone") and whether it succeeded. */
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.event("register", "method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.event("purchase", "type=" + type + " name=" + name + " id=" + id + " count=" + count
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
