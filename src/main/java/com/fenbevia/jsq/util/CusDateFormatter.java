/*
 * Date parsing and formatting helpers that produce Chinese-style and relative labels. The format
 * constants use %t conversions with %< to reuse one argument. Parsing goes through
 * SimpleDateFormat in Locale.CHINA, and when text cannot be parsed most methods fall back to the
 * current time instead of failing. The relative formatters share one scheme: whole days elapsed
 * since the source time, refined by comparing days of month, choose between a time, 昨天, a weekday
 * name or a full date.
 */
package com.fenbevia.jsq.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class CusDateFormatter {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, where Sunday is 1, so Sunday comes first.
     */
    private static final String[] WEEKDAY_NAMES = new String[] {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };

    // 2008年08月23日(周六)
    public static final String DATE_WITH_WEEKDAY = "%tY年%<tm月%<td日(%<ta)";

    // 11月14日(周二)
    public static final String SHORT_DATE_WEEKDAY = "%tm月%<td日(%<ta)";

    // 2008年08月23日 周六
    public static final String DATE_WITH_WEEKDAY_SPACE = "%tY年%<tm月%<td日 %<ta";

    // 2008年08月03日 16:48
    public static final String DATE_TIME_CN = "%tY年%<tm月%<td日 %<tH:%<tM";

    // 0803
    public static final String MONTH_DAY = "%tm%<td";

    // 2008年08月
    public static final String YEAR_MONTH_CN = "%tY年%<tm月";

    // 2008-12-01
    public static final String DATE_ISO = "%tY-%<tm-%<td";

    // 2008-12-01
    public static final String DATE_ISO_YMD = "%tY-%<tm-%<td";

    // 2008-12-09 14:52
    public static final String DATE_TIME_ISO = "%tY-%<tm-%<td %<tH:%<tM";

    // 2008-12
    public static final String YEAR_MONTH_ISO = "%tY-%<tm";

    // 2008年08月03日
    public static final String DATE_CN = "%tY年%<tm月%<td日";

    // 2008年08月03日 下午
    public static final String DATE_CN_AMPM = "%tY年%<tm月%<td日 %<tp";

    // 2017/01/01 00:50 -->2017_01_01_00_50
    public static final String FILE_TIMESTAMP = "%tY_%<tm_%<td_%<tH_%<tM";
    // 16:48
    public static final String TIME_HM = "%tH:%<tM";

    /**
     * A ParseException yields the current time rather than an error, so the result is never a
     * failure marker.
     */
    public static Date parseDate(String format, String dateStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date parsedDate;
        try {
            parsedDate = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = new Date();
        }

        return parsedDate;
    }

    public static CharSequence formatRelativeDateText(String format, String dateText) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date;
        try {
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            // Unparseable text is treated as now, which then shows as the current HH:mm.
            date = new Date();
        }
        Calendar today = Calendar.getInstance();
        Calendar sourceDate = Calendar.getInstance();
        sourceDate.setTime(date);

        long millisInDay = 24 * 60 * 60 * 1000L;
        long period = today.getTimeInMillis() - sourceDate.getTimeInMillis();
        // Elapsed milliseconds are divided with truncation. 0 means under 24 hours ago, and also a
        // future time less than a day ahead. 1 means 24 to 48 hours ago. A time further in the
        // future gives a negative count and takes the default branch.
        int daysBetween = (int) (period / millisInDay);

        String formattedDate;
        switch (daysBetween) {
            case 0:
                // Under a day old but on a different day of month means midnight was crossed. A
                // source at 23:00 seen at 08:00 is 9 hours old and shows 昨天.
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) > 0) {
                    formattedDate = "昨天";
                } else {
                    formattedDate = String.format(TIME_HM, sourceDate);
                }
                break;
            case 1:
                // A day-of-month gap under 2 keeps 昨天 with the time. Across a month end, such as
                // day 31 seen on day 1, the gap is 30, so the weekday name is used instead.
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) < 2) {
                    formattedDate = String.format("昨天 %tH:%<tM", sourceDate);
                } else {
                    // %tA without a locale gives the weekday name in the default locale, not
                    // necessarily Chinese.
                    formattedDate = String.format("%tA", sourceDate);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                formattedDate = String.format("%tA", sourceDate);
                break;
            default:
                // Eight or more days ago, or more than a day ahead, shows the full yyyy-MM-dd
                // date.
                formattedDate = String.format(Locale.CHINA, DATE_ISO, sourceDate);
                break;
        }

        return formattedDate;
    }

    public static Date parseDateOnly(String dateStr) {
        return parseDate("yyyy-MM-dd", dateStr);
    }

    public static Date parseDateTime(String dateStr) {
        return parseDate("yyyy-MM-dd HH:mm:ss", dateStr);
    }

    public static int getDateField(String dateText, String format, int field) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date;
        try {
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // field is a Calendar constant, and for Calendar.MONTH the result is 0-based.
        return calendar.get(field);
    }

    public static CharSequence formatRelativeDateTimeText(String dateText) {
        return formatRelativeDateText("yyyy-MM-dd HH:mm:ss", dateText);
    }

    /**
     * Same rules as formatRelativeDateText but starting from epoch milliseconds, and the
     * 24-to-48-hour case shows 昨天 without a time.
     */
    public static CharSequence formatRelativeDate(long dateValue) {
        Calendar today = Calendar.getInstance();
        Calendar sourceDate = Calendar.getInstance();
        sourceDate.setTimeInMillis(dateValue);

        long millisInDay = 24 * 60 * 60 * 1000L;
        long period = today.getTimeInMillis() - dateValue;
        int daysBetween = (int) (period / millisInDay);

        String formattedDate;
        switch (daysBetween) {
            case 0:
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) > 0) {
                    formattedDate = "昨天";
                } else {
                    formattedDate = String.format(TIME_HM, sourceDate);
                }
                break;
            case 1:
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) < 2) {
                    formattedDate = "昨天";
                } else {
                    // %t accepts the long directly as epoch milliseconds, so no Calendar is needed
                    // for the weekday.
                    formattedDate = String.format("%tA", dateValue);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                formattedDate = String.format("%tA", dateValue);
                break;
            default:
                formattedDate = String.format(Locale.CHINA, DATE_ISO, dateValue);
                break;
        }

        return formattedDate;
    }

    /**
     * Differs from formatRelativeDate by adding HH:mm to both 昨天 labels, including the under-a-day
     * case that crossed midnight.
     */
    public static CharSequence formatRelativeDateTime(long dateValue) {
        Calendar today = Calendar.getInstance();
        Calendar sourceDate = Calendar.getInstance();
        sourceDate.setTimeInMillis(dateValue);

        long millisInDay = 24 * 60 * 60 * 1000L;
        long period = today.getTimeInMillis() - dateValue;
        int daysBetween = (int) (period / millisInDay);

        String formattedDate;
        switch (daysBetween) {
            case 0:
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) > 0) {
                    formattedDate = String.format("昨天 %tH:%<tM", sourceDate);
                } else {
                    formattedDate = String.format("%tH:%<tM", sourceDate);
                }
                break;
            case 1:
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) < 2) {
                    formattedDate = String.format("昨天 %tH:%<tM", sourceDate);
                } else {
                    formattedDate = String.format("%tA", dateValue);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                formattedDate = String.format("%tA", dateValue);
                break;
            default:
                formattedDate = String.format(Locale.CHINA, DATE_ISO, dateValue);
                break;
        }

        return formattedDate;
    }

    /**
     * Like formatRelativeDateTime, but the weekday labels carry the time too. Older or future
     * dates use DATE_TIME_CN with year, month, day and time.
     */
    public static CharSequence formatRelativeDateTimeCn(long dateValue) {
        Calendar today = Calendar.getInstance();
        Calendar sourceDate = Calendar.getInstance();
        sourceDate.setTimeInMillis(dateValue);

        long millisInDay = 24 * 60 * 60 * 1000L;
        long period = today.getTimeInMillis() - dateValue;
        int daysBetween = (int) (period / millisInDay);

        String formattedDate;
        switch (daysBetween) {
            case 0:
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) > 0) {
                    formattedDate = String.format("昨天 %tH:%<tM", sourceDate);
                } else {
                    formattedDate = String.format("%tH:%<tM", sourceDate);
                }
                break;
            case 1:
                if (Math.abs(sourceDate.get(Calendar.DAY_OF_MONTH)
                        - today.get(Calendar.DAY_OF_MONTH)) < 2) {
                    formattedDate = String.format("昨天 %tH:%<tM", sourceDate);
                } else {
                    formattedDate = String.format("%tA %<tH:%<tM", dateValue);
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                formattedDate = String.format("%tA %<tH:%<tM", dateValue);
                break;
            default:
                formattedDate = String.format(Locale.CHINA, DATE_TIME_CN, dateValue);
                break;
        }

        return formattedDate;
    }

    /**
     * Counts calendar days from sourceDate to targetDate in the default time zone, ignoring the
     * time of day. The count is negative when the target is earlier.
     */
    public static int daysBetween(long sourceDate, long targetDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sourceDate);
        Calendar firstDate = Calendar.getInstance();
        // clear() zeroes the hours, minutes, seconds and milliseconds left from getInstance, so
        // set(y, m, d) gives local midnight.
        firstDate.clear();
        firstDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        calendar.setTimeInMillis(targetDate);
        Calendar lastDate = Calendar.getInstance();
        lastDate.clear();
        lastDate.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        long diffMillis = lastDate.getTimeInMillis() - firstDate.getTimeInMillis();
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes. For example, 71
        // hours between midnights gives 2.96, which rounds to 3.
        return (int) Math.round(diffMillis / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * On a parse failure, date keeps the current time set just below. The output is the year,
     * two-digit month and day, then the weekday from WEEKDAY_NAMES.
     */
    public static String formatChineseDateTime(String dateText, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date();
        try {
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return String.format(Locale.CHINA, "%1$d年%2$02d月%3$02d日 %4$s",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                weekdayName(calendar));
    }

    private static String weekdayName(Calendar calendar) {
        int index = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 to 7, so index-1 always stays within the seven names.
        return WEEKDAY_NAMES[index - 1];
    }

    public static String formatDate(long sourceDate, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        return dateFormat.format(new Date(sourceDate));
    }
}
