/*
 * Per-user store whose file name embeds the uid, so each user gets a separate SharedPreferences
 * file holding a weekly summary counter, a dish flag and a close-notification timestamp. Every
 * write goes through the base class's apply-based put helpers.
 */
package com.fenbevia.jsq.preference;

import android.content.Context;

import java.util.Locale;

public class AmountCfg extends BasePreference {
    private final String weeklySummaryCountKey = "weekly_summary_count";
    private final String hasYateDishKey = "has_yate_dish";
    private final String closeNotificationTimestampKey = "close_notification_timestamp";

    public AmountCfg(Context context, String uid) {
        super(context);
        // With uid "42" the file is "amount_42"; a null uid formats as "amount_null".
        preferences = context.getSharedPreferences(String.format(Locale.CHINA, "amount_%s", uid), Context.MODE_PRIVATE);
    }

    // ================================set方法================================

    public void setHasYateDish(boolean hasYateDish) {
        putBoolean2(hasYateDishKey, hasYateDish);
    }

    public void incrementWeeklySummaryCount() {
        // Reads the current count, which is 0 when absent, and stores it plus one, so the first
        // call stores 1.
        putInt2(weeklySummaryCountKey, getWeeklySummaryCount() + 1);
    }

    public void resetWeeklySummaryCount() {
        putInt2(weeklySummaryCountKey, 0);
    }

    // ================================get方法================================

    public long getCloseNotificationTimestamp() {
        return getLongOrDefault(closeNotificationTimestampKey, 0);
    }

    public int getWeeklySummaryCount() {
        return getIntOrDefault(weeklySummaryCountKey, 0);
    }

    public boolean isHasYateDish() {
        return getBoolean(hasYateDishKey, false);
    }

    public void setCloseNotificationTimestamp(long currentMillis) {
        putLong2(closeNotificationTimestampKey, currentMillis);
    }
}
