/*
 * Maps version text to a single int so versions can be compared numerically; no state is kept.
 */
package com.fenlalix.benegearble.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 固件版本号转换: "1.2.d" becomes an id that grows with the version.
 */
public class VersionConvertUtil {
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.([0-9a-fA-F])");

    /**
     * Reads the first "<digits>.<digits>.<one hex digit>" anywhere in the text, so a serial
     * number works too. Text without one gives -1.
     */
    public static int getVersionId(String text) {
        Matcher matcher = text == null ? null : VERSION.matcher(text);
        if (matcher == null || !matcher.find()) {
            return -1;
        }
        int major = Integer.parseInt(matcher.group(1));
        int minor = Integer.parseInt(matcher.group(2));
        // A major step outweighs any minor below 1000, and a minor step outweighs any hex digit.
        // "1.2.e" gives (1*1000 + 2)*16 + 14 = 16046, above "1.2.d" at 16045 and "1.2.9" at 16041.
        return (major * 1000 + minor) * 16 + Character.digit(matcher.group(3).charAt(0), 16);
    }
}
