/*
 * Turns epoch-millisecond strings into local date text and day labels, using the device's default
 * time zone. A 10-character input is read as seconds and padded to milliseconds. getDayLabel
 * combines formatDate and parseDate to find local midnight, then sorts a time into a bucket
 * relative to it.
 */
package com.drabedex.module.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 获取当前系统时间
     *
     * @return
     */
    public static long currentTimeMillis() {
        Date d = new Date();
        return d.getTime();
    }


    public static String formatDateTime(String time) {
        // Example: "1500000000" becomes "1500000000000". Strings of other lengths are parsed as
        // they are, and a non-numeric string throws NumberFormatException.
        if (time.length() == 10) time += "000";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        long lTime = Long.parseLong(time);
        calendar.setTimeInMillis(lTime);
        return format.format(calendar.getTime());
    }

    public static String formatDate(String time) {
        if (time.length() == 10) time += "000";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        long lTime = Long.parseLong(time);
        calendar.setTimeInMillis(lTime);
        return format.format(calendar.getTime());
    }

    public static long parseDate(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.parse(time).getTime();
        } catch (Exception e) {
        }
        // Any parse failure, including null input, returns 0 instead of throwing.
        return 0;
    }

    public static String getDayLabel(String currentTime, String time) {
        if (currentTime.length() == 10) currentTime += "000";
        if (time.length() == 10) time += "000";
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, which leaves local
        // midnight of the current date.
        long today = parseDate(formatDate(currentTime));
        long oneDay = 86400 * 1000;
        long yesterday = today - oneDay;
        long theDayBeforeYesterday = today - 2 * oneDay;

        long lTime = Long.parseLong(time);
        // Example: with midnight T, a time three hours before T falls in [T minus one day, T) and
        // gets the yesterday label. Times before T minus two days, and times from T plus one day
        // on, fall through to a plain date.
        if (lTime >= today && lTime < today + oneDay) {
            return "今天";
        } else if (lTime >= yesterday && lTime < today) {
            return "昨天";
        } else if (lTime >= theDayBeforeYesterday && lTime < yesterday) {
            return "前天";
        } else {
            return formatDate(time);
        }
    }

    public static String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long currentTime = new Date().getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        return format.format(calendar.getTime());
    }


}
