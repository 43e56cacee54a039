/*
 * Date and time helpers that build display labels and parse text. They use java.util Calendar and
 * Date through SimpleDateFormat in the default time zone, and ThreeTenBP LocalDate. The
 * millisecond formatters treat 0 as no time and return an empty string. formatRelative builds on
 * formatDate, formatTime, formatToday, formatYesterday and formatShortDate.
 */
package com.fenbevia.jsq.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class CalendarUtil {
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String MONTH_DAY_FORMAT = "%d月%d日";

    public static final String DATE_FORMAT = "%d-%02d-%02d";

    public static String formatMonthDay(Calendar calendar) {
        // Calendar.MONTH counts from 0, hence the +1. getMonthValue in the LocalDate overloads
        // below is already 1-based.
        return String.format(Locale.CHINA, MONTH_DAY_FORMAT, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatYearMonthDay(Calendar calendar) {
        return String.format(Locale.CHINA, DATE_FORMAT, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatTime(Long millis){
        // The Long is unboxed here, so null throws NullPointerException, while 0 yields an empty
        // label.
        if (millis == 0L) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(millis);
        return dateFormat.format(date);
    }

    public static String formatShortDate(Long millis){
        if (millis == 0L) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
        Date date = new Date(millis);
        return dateFormat.format(date);
    }

    public static String formatMonthDay(LocalDate date) {
        return String.format(Locale.CHINA, MONTH_DAY_FORMAT, date.getMonthValue(), date.getDayOfMonth());
    }

    public static String formatYearMonthDay(LocalDate date) {
        return String.format(Locale.CHINA, DATE_FORMAT, date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    public static LocalDate parseLocalDate(String dateLabel) {
        LocalDate date;
        try {
            // MM needs two digits while d takes one or more, so the day may be written with or
            // without a leading zero. Any runtime failure while parsing falls back to today.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-d", Locale.CHINA);
            date = LocalDate.parse(dateLabel, formatter);
        } catch (RuntimeException e) {
            date = LocalDate.now();
            e.printStackTrace();
        }

        return date;
    }

    public static String formatTimestamp(String timestamp, String format) {
        // The literal text "null" is treated like a missing value.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // The input is epoch seconds as text, and appending "000" turns it into milliseconds, so
        // "1500" becomes 1500000 ms. Non-numeric text throws NumberFormatException, which is not
        // caught here.
        Date date = new Date(Long.valueOf(timestamp.concat("000")));
        return dateFormat.format(date);
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String formatYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and the year back when today is the first of a month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    public static String parseTimestamp(String date, String format) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Date passTime = dateFormat.parse(date);
            // Returns epoch milliseconds as text. Any exception, including an unparseable date,
            // gives an empty string instead.
            return String.valueOf(passTime.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
    
    public static String formatDate(Long millis) {
        if (millis == 0L) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(millis);
        return dateFormat.format(date);
    }

    public static String currentMonth(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String formatToday(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String formatRelative(Long millis) {
        String dateLabel = formatDate(millis);
        String timeLabel = formatTime(millis);

        // The labels are compared as yyyy-MM-dd strings. An argument of 0 gives an empty date
        // label that matches neither, and formatShortDate then returns an empty string too.
        if (dateLabel.equals(formatToday())) {
            return "今天 " + timeLabel;
        } else if (dateLabel.equals(formatYesterday())) {
            return "昨天 " + timeLabel;
        }

        return formatShortDate(millis);
    }

}
