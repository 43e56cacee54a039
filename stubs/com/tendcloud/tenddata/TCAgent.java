// Stand-in for the TalkingData SDK's TCAgent (not served by the registry): page timing and events.
// Nothing is sent; with LOG_ON each page visit and event is written to the log.
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TCAgent {
    public static boolean LOG_ON;
    private static boolean reportUncaughtExceptions;
    private static final Map<String, Long> pageStarts = new HashMap<>();

    public static void init(Context context) {
        log("init " + context.getPackageName());
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static synchronized void onPageStart(Context context, String page) {
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    /** Logs how long the page was shown; a page never started is logged with no time. */
    public static synchronized void onPageEnd(Context context, String page) {
        Long start = pageStarts.remove(page);
        log("page " + page + (start == null ? "" : " " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    public static void onEvent(Context context, String eventId, String label) {
        log("event " + eventId + " " + label);
    }

    private static void log(String msg) {
        if (LOG_ON) {
            Log.d("TCAgent", msg);
        }
    }
}
