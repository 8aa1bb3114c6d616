/*
 * Converts between epoch millisecond timestamps, Date objects and formatted strings, and builds
 * relative Chinese labels such as today, yesterday, weekday or "minutes ago". Every method is
 * static and builds its own SimpleDateFormat or Calendar per call, using the default time zone and
 * locale, so no state is shared between calls. The pattern constants are meant for the format
 * parameters. Failures are signalled differently per method: an empty string, null, 0L or -1.
 */
package com.zm.cloudschool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class TimeUtils {

    public static final String DFMonthDayHoueMinutes2 = "MM-dd HH:mm";
    public static final String DFMonthDayHoueMinutes3 = "yyyy-MM-dd HH:mm";
    public static final String DFYear = "yyyy";
    public static final String DFMonthDay1 = "MM-dd";
    public static final String DFYearMonth = "yyyy-MM";
    public static final String DFYearMonthDay2 = "yyyy-MM-dd";
    public static final String DFYearMonthDayHoueMinutesSec = "yyyy-MM-dd HH:mm:ss";

    /**
     * Returns "今天" for any time after today's midnight (future times included), "昨天" for
     * yesterday, "MM-dd" for earlier days this year, and "yyyy-MM-dd" for earlier years.
     */
    public static String getDateFromMillisecond(Long time) {

        Date data = null;
        try {
            data = new Date(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
        calendarToday.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
        calendarToday.set(Calendar.DATE, calendarNow.get(Calendar.DATE));
        calendarToday.set(Calendar.HOUR_OF_DAY, 0);
        calendarToday.set(Calendar.MINUTE, 0);
        calendarToday.set(Calendar.SECOND, 0);
        Calendar calendarYesterday = Calendar.getInstance();
        calendarYesterday.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
        calendarYesterday.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
        // Calendar is lenient by default, so on the first of a month day 0 rolls back to the last
        // day of the previous month.
        calendarYesterday.set(Calendar.DATE, calendarNow.get(Calendar.DATE) - 1);
        calendarYesterday.set(Calendar.HOUR_OF_DAY, 0);
        calendarYesterday.set(Calendar.MINUTE, 0);
        calendarYesterday.set(Calendar.SECOND, 0);

        Calendar calendarYear = Calendar.getInstance();
        calendarYear.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
        calendarYear.set(Calendar.MONTH, 0);
        // Day 1 of January is the start of this year. Only times before that midnight, other than
        // yesterday, get the full yyyy-MM-dd form.
        calendarYear.set(Calendar.DATE, 1);
        calendarYear.set(Calendar.HOUR_OF_DAY, 0);
        calendarYear.set(Calendar.MINUTE, 0);
        calendarYear.set(Calendar.SECOND, 0);

        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTime(data);

        // The year test runs first, so old dates other than yesterday never reach the today or
        // yesterday checks.
        if (calendarTime.before(calendarYear) && !calendarTime.after(calendarYesterday)) {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            return df.format(data);
        } else if (calendarTime.after(calendarToday)) {
            return "今天";
        } else if (calendarTime.before(calendarToday) && calendarTime.after(calendarYesterday)) {
            return "昨天";
        } else {
            SimpleDateFormat df = new SimpleDateFormat("MM-dd");
            return df.format(data);
        }
    }

    public static String getFormatTime(String format) {
        return getFormatTime(System.currentTimeMillis(), format);
    }

    /**
     * pTime is epoch milliseconds; an invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static String getFormatTime(long pTime, String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(pTime);
        return formatter.format(curDate);
    }


    /**
     * @param timestamp 时间戳
     * @param format    时间格式化字符串
     *                  2011-06-22 09:45:00
     */
    public static String dateStrWithTimestamp(String timestamp, String format) {

        if (ZMStringUtil.isEmpty(timestamp) || ZMStringUtil.isEmpty(format)) return "";

        //判断是否是时间戳
        boolean ismatch = Pattern.compile("[0-9]*").matcher(timestamp).matches();

        if (!ismatch) return timestamp;

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The digits are read as milliseconds; a digit string too long for a long throws
        // NumberFormatException.
        long lcc = Long.valueOf(timestamp);
        return sdf.format(new Date(lcc));
    }

    /**
     * 日期转字符串
     */
    public static String dateStrWithDate(Date date, String format) {
        if (date == null || ZMStringUtil.isEmpty(format)) return "";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 字符串依据自定义格式转换成Date
     */
    public static Date dateWithDateStr(String dateStr, String dateFormat) {
        // Null is returned both for empty input and for text that does not fit the pattern, so
        // callers must check for it.
        if (Utils.isEmptyString(dateStr) || Utils.isEmptyString(dateFormat)) return null;

        SimpleDateFormat f = new SimpleDateFormat(dateFormat);
        Date d = null;
        try {
            d = f.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }

    /**
     * 字符串依据自定义格式转换成时间戳
     */
    public static long timestampStrWithDateStr(String dateStr, String dateFormat) {
        // A return of 0L means empty or unparsable input, and cannot be told apart from a real
        // epoch-zero date.
        if (Utils.isEmptyString(dateStr) || Utils.isEmptyString(dateFormat)) return 0L;

        try {
            SimpleDateFormat f = new SimpleDateFormat(dateFormat);
            Date d = f.parse(dateStr);
            if (d != null) {
                return d.getTime();
            }
            return 0L;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 获取星期
     */
    public static String getWeekOfDate(String dateStr) {

        // The input must follow yyyy-MM-dd HH:mm:ss; otherwise the ParseException branch returns
        // "".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateStr);

            String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index 0
            // to 6 into WEEK.
            int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
            if (w < 0)
                w = 0;

            return WEEK[w];

        } catch (ParseException e) {

            return "";
        }
    }

    /**
     * Returns epoch milliseconds, not seconds, for a yyyy-MM-dd HH:mm:ss string, and -1 if parsing
     * throws.
     */
    public static Long timeStrToSecond(String timeStr) {
        long s;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long time = format.parse(timeStr).getTime();
            s = time;
        } catch (Exception e) {
            e.printStackTrace();
            s = -1;
        }
        return s;
    }

    /**
     * 时间戳转相对于当前的时间描述
     */
    public static String getSpaceTime(Long today) {
        String start = null;

        long startC = Long.valueOf(Calendar.getInstance().getTimeInMillis());
        // now is the elapsed time in whole seconds; it is negative when the given timestamp lies
        // in the future.
        long now = (startC - today) / 1000;
        long time;
        if (now >= 0 && now < 60) {
            start = "片刻之前";
        } else if ((time = now / 60) > 0 && time < 60) {
            start = (time) + "分钟之前";
        } else if ((time = now / 3600) > 0 && time < 24) {
            start = (time) + "小时之前";
        } else if ((time = now / (3600 * 24)) > 0 && time < 3) {
            start = (time) + "天之前";
        } else if (now < 0) {
            start = (Math.max(1, Math.abs(time))) + "天之后";
        } else {
            // Reached only for pasts of three days or more, since every shorter past falls into an
            // earlier branch.
            start = (time) + "天之前";
        }
        return start;
    }

}
