/*
 * Formats values for display: colored text, counts shortened to units of 万 (ten thousand),
 * truncated decimals, comma-grouped numbers and second counts as clock strings.
 */
package com.torrono.ott.mcsj.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

public class StringUtil {

    public static SpannableString getColorString(Context context, String desc, int colorId) {
        // A null description becomes an empty string, so the span covers zero characters rather
        // than throwing.
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        SpannableString descSpan = new SpannableString(desc);
        descSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId))
                , 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return descSpan;
    }

    /**
     * 用于简单的用于显示，是否 8000+ 1.2w这种进行化简的
     * 这个方法内部有钱为单位写死的,这里是万
     *
     * @param trueValue
     * @return
     */
    public static String getWanString(long trueValue) {
        float newValue;
        // Values below 10000, negatives included, are shown in full. For example, 9999 gives
        // "9999" and 16800 gives 1.68, which %.1f rounds to "1.7万". The default locale may use a
        // comma as the decimal separator.
        if (trueValue < 10000) {
            return String.valueOf(trueValue);
        } else {
            newValue = ((float) trueValue) / 10000;
            return String.format("%.1f万", newValue);
        }
    }

    /**
     * 用于简单的用于显示，是否 8000+ 1.2w这种进行化简的
     * 这个算法不需要四舍五入
     * 这个方法内部有钱为单位写死的,这里是万
     *
     * @param trueValue
     * @return
     */
    public static String getWanStringUnrounded(int trueValue) {
        float newValue;
        if (trueValue < 10000) {
            return String.valueOf(trueValue);
        } else {
            newValue = ((float) trueValue) / 10000;
            // 保留一位小数，但是不需要四舍五入
            String wan = String.format(Locale.US, "%.5f万", newValue);
            return wan.substring(0, wan.indexOf(".") + 2) + "万";
        }
    }

    public static String getStringUnrounded(double value, int position) {
        if (position == 0) { //只保留整数
            // Unlike the other branch, this one rounds and uses the default locale.
            return String.format("%.0f", value);
        }

        if (position > 5) {//保留五位即可
            position = 5;
        }

        //保留五位后不需要四舍五入
        String valueStr = String.format(Locale.US, "%.5f", value);
        // Keeps the dot plus position digits. For example, 3.14159 with position 2 is formatted as
        // "3.14159", and with the dot at index 1 it is cut at index 4 to give "3.14".
        return valueStr.substring(0, valueStr.indexOf(".") + position + 1);
    }

    /**
     * 返回带有千位符的string
     *
     * @param count
     * @return
     */
    public static String getCommaString(long count) {
        // Negative values are also below 1000, so they are returned without grouping.
        if (count < 1000)
            return String.valueOf(count);
        char[] numC = String.valueOf(count).toCharArray();
        int numCLength = numC.length;
        StringBuilder resultSB = new StringBuilder();
        for (int j = 0; j < numCLength; j++) {
            // A comma goes before each digit that has a multiple of three digits from it to the
            // end. For 1234567 (length 7), commas go before indices 1 and 4, giving "1,234,567".
            if (!(j == 0) && ((numCLength - j) % 3 == 0)) {
                resultSB.append(",");
            }
            resultSB.append(numC[j]);
        }
        return resultSB.toString();
    }

    /**
     * @param time     秒
     * @param showHour 小时数为0时是否仍显示 00:，即 00:xx:xx，否则为 xx:xx
     * @return
     */
    public static String convertTimeString(int time, boolean showHour) {
        // For example, 3725 seconds gives hour 1, minute 2 and second 5, so the result is
        // "01:02:05". With 125 seconds and showHour false, it is "02:05". Hours of 100 or more
        // print all their digits.
        int hour = time / 3600;
        String result = "";
        if (hour > 0) {
            result = (hour < 10 ? "0" : "") + hour;
        }

        int minute = time % 3600 / 60;
        String resultMinute = "00";
        if (minute > 0) {
            resultMinute = (minute < 10 ? "0" : "") + minute;
        }

        int second = time % 60;
        String resultSecond = "00";
        if (second > 0) {
            resultSecond = (second < 10 ? "0" : "") + second;
        }

        if (TextUtils.isEmpty(result)) { //小时数为0
            if (showHour) {
                result = "00:" + resultMinute + ":" + resultSecond;
            } else {
                //不显示00:
                result = resultMinute + ":" + resultSecond;
            }
        } else {
            //显示HH:mm:ss
            result = result + ":" + resultMinute + ":" + resultSecond;
        }

        return result;
    }

}
