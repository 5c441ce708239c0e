/*
 * Converts between Date objects, epoch milliseconds and date text with SimpleDateFormat, and
 * builds short display labels relative to today. Each method makes a new formatter and uses
 * "yyyy-MM-dd HH:mm:ss" when the format is null or empty. Local midnight from
 * getTodayZeroTimeInMillis is the base for the yesterday helpers and for the labels in
 * customDateFormate and dateFormat, all in the device's default time zone.
 */
package com.torrono.ott.lib.universal.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date format Util
 *
 */
public class DateFormatUtil {

    /**
     * @param date 日期对象
     * @param format 格式，默认格式为 yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return 日期文本
     */
    public static String DateToString(Date date, String format) {
        String dateString = null;
        if (date != null) {
            // An empty format string is treated the same as null, and the formatter uses the
            // default time zone.
            String formatString = (format == null || "".equals(format)) ? "yyyy-MM-dd HH:mm:ss" : format;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
            dateString = simpleDateFormat.format(date);
        }
        return dateString;
    }

    /**
     * @param date 日期文本
     * @param format 格式，默认格式为 yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return 日期对象
     * @throws ParseException
     */
    public static Date StringToDate(String date, String format) throws ParseException {
        Date dateObject = null;
        if (date != null) {
            String formatString = (format == null || "".equals(format)) ? "yyyy-MM-dd HH:mm:ss" : format;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
            dateObject = simpleDateFormat.parse(date);
        }
        return dateObject;
    }

    /**
     * 将日期字符串转换成long型的时间
     *
     * @param longDate 日期文本
     * @param format 格式，默认格式为 yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return long型的时间
     * @throws ParseException
     */
    public static long StringToLong(String longDate, String format) throws ParseException {
        // A null input gives 0, and unparseable text throws ParseException.
        long longValue = 0;
        if (longDate != null) {
            String formatString = (format == null || "".equals(format)) ? "yyyy-MM-dd HH:mm:ss" : format;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
            Date date = simpleDateFormat.parse(longDate);
            longValue = date.getTime();
        }
        return longValue;
    }

    /**
     * 将long的时间转换成日期字符串
     *
     * @param longDate 类型为long
     * @param format 格式，默认格式为 yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return 日期文本
     */
    public static String LongToString(long longDate, String format) {
        String dateString = null;
        // Zero and negative times give null instead of a date.
        if (longDate > 0) {
            String formatString = (format == null || "".equals(format)) ? "yyyy-MM-dd HH:mm:ss" : format;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString);
            dateString = simpleDateFormat.format(new Date(longDate));
        }
        return dateString;
    }

    /**
     * 日期格式转换
     *
     * @param date 日期文本
     * @param inputFormat 格式，默认格式为 yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @param outputFormat 格式，默认格式为 yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return 转换后日期文本
     * @throws ParseException
     */
    public static String StringToString(String date, String inputFormat, String outputFormat) throws ParseException {
        String dateString = null;
        if (date != null) {
            String inputFormatString = (inputFormat == null || "".equals(inputFormat)) ? "yyyy-MM-dd HH:mm:ss" : inputFormat;
            String outputFormatString = (outputFormat == null || "".equals(outputFormat)) ? "yyyy-MM-dd HH:mm:ss" : outputFormat;
            SimpleDateFormat simpleDateInputFormat = new SimpleDateFormat(inputFormatString);
            Date dateObject = simpleDateInputFormat.parse(date);
            SimpleDateFormat simpleDateOutputFormat = new SimpleDateFormat(outputFormatString);
            dateString = simpleDateOutputFormat.format(dateObject);
        }
        return dateString;
    }

    /**
     * 获取今日零时值: 00:00:00
     *
     */
    public static long getTodayZeroTimeInMillis() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Clears the time-of-day fields, so the result is local midnight at the start of the
        // current day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     *  获取昨日零时值: 00:00:00
     *
     */
    public static long getYesterdayZeroTimeInMillis() {
        // Subtracts a fixed 86,400,000 ms, which fits in int arithmetic, rather than a calendar
        // day.
        long oneDayMillis = (24 * 60 * 60 * 1000);
        long todayZeroTimeInMillis = getTodayZeroTimeInMillis();
        long yesterdayZeroTimeInMillis = todayZeroTimeInMillis - oneDayMillis;
        return yesterdayZeroTimeInMillis;
    }

    /**
     * 获取前日零时值: 00:00:00
     *
     */
    public static long getBeforeYesterdayZeroTimeInMillis() {
        long beforeOneDayMillis = (24 * 60 * 60 * 1000);
        long yesterdayZeroTimeInMillis = getYesterdayZeroTimeInMillis();
        long beforeYesterdayZeroTimeInMillis = yesterdayZeroTimeInMillis - beforeOneDayMillis;
        return beforeYesterdayZeroTimeInMillis;
    }

    /**
     * 日期文本格式化显示
     *
     * @param date 日期文本
     * @param connect 日期连接符号，默认：-
     * @param dateFormat 日期解析时，回流的日期文本格式，默认格式：yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return 转换后日期文本
     */
    public static String customDateFormate(String date, String connect, String dateFormat) {
        String dateString = null;
        if (date != null) {
            // 默认的连接字符串符号
            if (connect == null) {
                connect = "-";
            }
            // 默认的日期格式
            String formatString = (dateFormat == null || "".equals(dateFormat)) ? "yyyy-MM-dd HH:mm:ss" : dateFormat;
            SimpleDateFormat simpleDateInputFormat = new SimpleDateFormat(formatString);
            // Unparseable text returns null after printing the stack trace.
            Date sendDate = new Date();
            try {
                sendDate = simpleDateInputFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            long sendTime = sendDate.getTime();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sendDate);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            long todayZeroTimeInMillis = getTodayZeroTimeInMillis();

            // Any time from today's midnight on, including later times, counts as today.
            long intervalTime = sendTime - todayZeroTimeInMillis;
            if (intervalTime >= 0) {
                // 今天
                dateString = hour + ":" + getNum(minute);
            } else {
                // 今天之前
                dateString = year + connect + month + connect + day;
            }
        }
        return dateString;
    }

    /**
     * 日期文本格式化显示
     *
     * @param date 日期文本
     * @param connect 日期连接符号，默认：-
     * @param dateFormat 日期解析时，回流的日期文本格式，默认格式：yyyy-MM-dd HH:mm:ss，大小写严格区分
     * @return 转换后日期文本
     */
    public static String dateFormat(String date, String connect, String dateFormat) {
        String dateString = null;
        if (null != date) {
            // 默认的连接字符串符号
            if (connect == null) {
                connect = "-";
            }
            // 默认的日期格式
            String formatString = (dateFormat == null || "".equals(dateFormat)) ? "yyyy-MM-dd HH:mm:ss" : dateFormat;
            SimpleDateFormat simpleDateInputFormat = new SimpleDateFormat(formatString);
            Date sendDate = new Date();
            try {
                sendDate = simpleDateInputFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            long sendTime = sendDate.getTime();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sendDate);

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            long todayZeroTimeInMillis = getTodayZeroTimeInMillis();
            // Sorts the time into three buckets: before yesterday, yesterday, or today and later.
            long yesterdayZeroTimeInMillis = todayZeroTimeInMillis - (24 * 60 * 60 * 1000);

            long intervalTime = sendTime - yesterdayZeroTimeInMillis;
            if (intervalTime >= 0) {
                // 昨天或今天
                if (sendTime - todayZeroTimeInMillis >= 0) {
                    // Times later than now make this interval negative, so they also fall under
                    // "刚刚".
                    intervalTime = System.currentTimeMillis() - sendTime;
                    if (intervalTime <= 60 * 1000) {
                        dateString = "刚刚";
                    } else if (intervalTime <= 60 * 60 * 1000) {
                        // Integer division truncates, so 150,000 ms gives 2 minutes.
                        dateString = Math.abs(intervalTime / (60 * 1000)) + "分钟之前";
                    } else {
                        dateString = getNum(hour) + ":" + getNum(minute);
                    }
                } else {
                    dateString = "昨天" + getNum(hour) + ":" + getNum(minute);
                }
            } else {
                // 昨天之前
                dateString = year + connect + getNum(month) + connect + getNum(day);
            }
        }
        return dateString;
    }

    /**
     * X -> 0X
     *
     */
    private static String getNum(int num) {
        String numStr = "" + num;
        // Pads single digits, so 5 becomes "05" while 12 stays "12".
        if (num < 10) {
            numStr = "0" + num;
        }
        return numStr;
    }
}
