/*
 * Formats epoch milliseconds with a pattern the caller supplies, in the default locale and time
 * zone.
 */
package com.fenlalix.benegearble.benegear.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

    public static String getCurrentTime(String pattern) {
        return getTime(pattern, System.currentTimeMillis());
    }

    public static String getTime(String pattern, long millis) {
        // Builds a new SimpleDateFormat on every call, since that class is not safe to share
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
