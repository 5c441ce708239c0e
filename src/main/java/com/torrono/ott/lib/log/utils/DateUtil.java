package com.torrono.ott.lib.log.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for log file names.
 */
public class DateUtil {

    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";

    /**
     * The current time in the given SimpleDateFormat pattern, e.g. "2024-05-01".
     */
    public static String getCurTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }
}
