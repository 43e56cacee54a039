/*
 * Formats milliseconds as mm:ss using total minutes, which are not capped at 59, so 3,725,000 ms
 * gives 62:05.
 */
package com.fenbevia.jsq.util;

import java.util.Locale;

import org.threeten.bp.Duration;

public class DurationUtil {
    public static String formatDuration(long millis){
        Duration duration = Duration.ofMillis(millis);
        long remainSeconds = duration.getSeconds();
        long minutes = duration.toMinutes();
        long seconds = remainSeconds % 60;

        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
